/*
 * Checked exception carrying an optional message; its printStackTrace override only delegates to
 * the superclass.
 */
package com.tencent.igame.priority.sdk.exception;

public class SocketException extends Exception {
    private static final long serialVersionUID = 1L;

    public SocketException() {
    }

    public SocketException(String msg) {
        super(msg);
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }
}
