/*
 * Result of a synchronous download: the bytes, a success flag, and the connection's response code
 * and message.
 */
package com.tencent.box.trackLite.http;

public class HttpFileResponse {
    public byte[] file;
    public boolean result;
    public int code;
    public String msg;
}
