package com.tencent.estvbc.http;

import java.util.Map;

/**
 * What a connection sends: url, headers, content type and, for a POST, the body in data.
 */
public abstract class HttpBasicRequest {

	public byte[] data;

	private long mRequestTime;

	public abstract Map<String, String> getHeader();

	public abstract String getUrl();

	public abstract String getContentType();

	public abstract HttpResponseHandler getResponseHandler();

	public void setRequestTime(long requestTime) {
		mRequestTime = requestTime;
	}
}
