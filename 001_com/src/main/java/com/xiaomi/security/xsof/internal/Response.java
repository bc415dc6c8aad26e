/*
 * Wraps one Result and reads its Status: the status code is -1 while no result or no status is
 * set, and only code 0 counts as success.
 */
package com.xiaomi.security.xsof.internal;

/** Holds the result a request ends with. */
public class Response<T extends Result> {
    protected T result;

    public void setResult(T result) {
        this.result = result;
    }

    public int getStatusCode() {
        return result == null || result.getStatus() == null ? -1 : result.getStatus().statusCode;
    }

    public boolean isSuccess() {
        return getStatusCode() == 0;
    }
}
