/*
 * Checked exception thrown when the stored application Context is no longer available.
 */
package com.tencent.igame.priority.sdk.exception;

public class ContextException extends Exception {
    public ContextException() {
    }
}
