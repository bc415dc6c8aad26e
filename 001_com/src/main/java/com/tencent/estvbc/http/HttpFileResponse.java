/*
 * Result of one synchronous download: bytes, success flag, status code and message.
 */
package com.tencent.estvbc.http;

public class HttpFileResponse {

	public byte[] file;

	public boolean result;

	public int code;

	public String msg;

}
