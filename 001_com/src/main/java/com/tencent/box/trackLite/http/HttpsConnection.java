package com.tencent.box.trackLite.http;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpsConnection extends BaseConnection {

	private HttpsURLConnection mConn = null;
	private SSLContext mSSLContext = null;

	public HttpsConnection(String url) {
		try {
			mSSLContext = SSLContext.getInstance("TLS");
			// Null managers and random source make the context use the platform defaults.
			mSSLContext.init(null, null, null);
			URL uri = new URL(url);
			mConn = (HttpsURLConnection) uri.openConnection();
			// Static and process-wide, so it changes the default for every HttpsURLConnection
			// opened later.
			HttpsURLConnection.setDefaultSSLSocketFactory(this.mSSLContext.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected HttpURLConnection getURLConnection() {
		return mConn;
	}
}
