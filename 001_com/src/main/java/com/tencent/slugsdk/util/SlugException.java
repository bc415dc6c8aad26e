/*
 * A checked exception with a message and, optionally, the underlying cause.
 */
package com.tencent.slugsdk.util;

/**
 * A failure of the SDK's own file or request helpers.
 */
public class SlugException extends Exception {
    public SlugException(String msg) {
        super(msg);
    }

    public SlugException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
