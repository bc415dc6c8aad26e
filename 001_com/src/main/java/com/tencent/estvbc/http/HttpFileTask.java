/*
 * Downloads one URL as bytes on a pool thread: run calls doRequestSync, which picks a connection
 * by scheme, logs around the download and copies the bytes, flag and status into an
 * HttpFileResponse, then run routes that result to the callback's onSuccess or onFail.
 */
package com.tencent.estvbc.http;

import com.tencent.estvbc.utils.L;

public class HttpFileTask implements Runnable {

	private static final boolean DEBUG = true;
	private static final String TAG = "bcsdk_HttpFileTask";

	private String mUrl;

	private HttpFileCallback mCallback;

	public HttpFileTask(String mRequest, HttpFileCallback mCallback) {
		this.mUrl = mRequest;
		this.mCallback = mCallback;
	}

	private boolean executeRequest(String mUrl, ByteArrayWrap mData, BaseConnection mConnection) {
		if (DEBUG) {
			L.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			L.w(TAG, "File url:" + mUrl);
			L.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		}
		boolean result = mConnection.download(mData);
		if (DEBUG) {
			L.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			L.w(TAG, "Result:" + result);
			L.w(TAG, "Code:" + mConnection.getResponseCode());
			L.w(TAG, "Message:" + mConnection.getResponseMessage());
			L.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		}
		return result;
	}

	private void onSuccess(byte[] data) {
		if (mCallback == null) {
			return;
		}
		mCallback.onSuccess(data);
	}

	private void onFail(int code, String msg) {
		if (mCallback == null) {
			return;
		}
		mCallback.onFail(code, msg);
	}
	private BaseConnection getConnection(String mUrl) {
		// The check is case-sensitive, so only a URL starting with lowercase "https:" gets the
		// secure connection and one starting with "HTTPS:" gets the plain one.
		return mUrl.startsWith("https:") ? new HttpsConnection(mUrl) : new HttpConnection(mUrl);
	}

	public HttpFileResponse doRequestSync(String mUrl) {
		BaseConnection mConnection = getConnection(mUrl);
		 ByteArrayWrap mData = new ByteArrayWrap();
		boolean result = executeRequest(mUrl, mData, mConnection);
		HttpFileResponse mResponse = new HttpFileResponse();
		mResponse.file = mData.data;
		mResponse.result= result;
		mResponse.code = mConnection.getResponseCode();
		mResponse.msg = mConnection.getResponseMessage();
		// Success comes from the download's own flag, not from this status, so a non-200 code is
		// only logged here.
		if (mConnection.getResponseCode() != 200) {
			L.e(TAG, "Code:" +
					mConnection.getResponseCode() + ";Messag:" + mConnection.getResponseMessage());
		}
		return mResponse;
		
	}

	@Override
	public void run() {
		try {
			HttpFileResponse mResponse = doRequestSync(mUrl);
			if (mResponse.result) {
				onSuccess(mResponse.file);
			} else {
				onFail(mResponse.code, mResponse.msg);
			}
		} catch (Throwable e) {
			onFail(-1, "inner error");
			e.printStackTrace();
		}
	}

}
