/*
 * Wraps an int status code. Three shared instances give codes 0, 1002 and 1003, and Response
 * treats only 0 as success.
 */
package com.xiaomi.security.xsof.internal;

/** A request's status: 0 goes on (or succeeded); other codes end it. */
public class Status {
    public static final Status NEW_REQUEST = new Status(0);
    public static final Status MAIN_THREAD_CALL = new Status(1002);
    public static final Status DUPLICATE_REQUEST = new Status(1003);

    public final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }
}
