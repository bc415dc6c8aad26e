/*
 * Checked exception carrying an optional error message; its printStackTrace override only
 * delegates to the superclass.
 */
package com.tencent.igame.priority.sdk.exception;

public class MoreErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public MoreErrorException() {
    }

    public MoreErrorException(String error) {
        super(error);
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }
}
