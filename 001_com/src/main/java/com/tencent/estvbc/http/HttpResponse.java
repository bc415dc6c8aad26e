/*
 * Plain holder for a request's status code, response body and message.
 */
package com.tencent.estvbc.http;

public class HttpResponse {

	public int code;

	public String response;

	public String msg;

}
