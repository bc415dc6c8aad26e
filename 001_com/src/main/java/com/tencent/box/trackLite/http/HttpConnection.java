package com.tencent.box.trackLite.http;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection extends BaseConnection {

	private HttpURLConnection mConn = null;

	public HttpConnection(String url) {
		try {
			mConn = (HttpURLConnection) new URL(url).openConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected HttpURLConnection getURLConnection() {
		return mConn;
	}
}
