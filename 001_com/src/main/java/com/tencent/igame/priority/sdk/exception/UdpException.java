/*
 * Checked exception carrying an optional message; printStackTrace only delegates to the
 * superclass.
 */
package com.tencent.igame.priority.sdk.exception;

public class UdpException extends Exception {
    private static final long serialVersionUID = 1L;

    public UdpException() {
    }

    public UdpException(String msg) {
        super(msg);
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }
}
