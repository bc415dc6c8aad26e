/*
 * Receives either the text result of a request or an error code with its message.
 */
package com.tencent.estvbc.http;

public interface HttpCallback {
	
	public void onSuccess(String response);
	
	public void onFail(int code,String msg);
}
