/*
 * Receives a request's status code together with its response text.
 */
package com.tencent.estvbc.http;

public interface HttpResponseHandler {
	public void onResponse(int responseCode, String response);
}
