/*
 * Checked exception carrying an optional error message; its printStackTrace override only
 * delegates to the superclass.
 */
package com.tencent.igame.priority.sdk.exception;

public class NetErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetErrorException() {
    }

    public NetErrorException(String error) {
        super(error);
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }
}
