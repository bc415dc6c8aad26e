/*
 * Receives downloaded bytes on success, or an error code with its message.
 */
package com.tencent.estvbc.http;

public interface HttpFileCallback {

	public void onSuccess(byte[] data);

	public void onFail(int code, String msg);

}
