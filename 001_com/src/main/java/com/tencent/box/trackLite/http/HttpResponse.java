/*
 * Result of a synchronous text request: the response body, the status code and the status message.
 */
package com.tencent.box.trackLite.http;

public class HttpResponse {
    public String msg;
    public int code;
    public String response;
}
