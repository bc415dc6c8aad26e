package com.tencent.box.trackLite.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * One request over the connection a subclass opens: POST when the request has data, else GET.
 * Code and message are kept for the caller; a failed request gives code -1.
 */
public abstract class BaseConnection {

	private int mResponseCode = -1;
	private String mResponseMessage = "";

	protected abstract HttpURLConnection getURLConnection();

	public String doRequest(HttpBasicRequest req) {
		byte[] body = send(req.getHeader(), req.getContentType(), req.data);
		try {
			return body == null ? null : new String(body, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public boolean download(ByteArrayWrap wrap) {
		wrap.data = send(null, null, null);
		return mResponseCode == 200 && wrap.data != null;
	}

	private byte[] send(Map<String, String> header, String contentType, byte[] data) {
		HttpURLConnection conn = getURLConnection();
		if (conn == null) {
			mResponseMessage = "no connection";
			return null;
		}
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (header != null) {
				for (Map.Entry<String, String> entry : header.entrySet()) {
					if (entry.getValue() != null) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
			}
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			if (data != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			mResponseCode = conn.getResponseCode();
			String msg = conn.getResponseMessage();
			mResponseMessage = msg == null ? "" : msg;
			InputStream in = mResponseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}
				in.close();
			}
			return bytes.toByteArray();
		} catch (Exception e) {
			mResponseCode = -1;
			mResponseMessage = String.valueOf(e.getMessage());
			return null;
		} finally {
			conn.disconnect();
		}
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public String getResponseMessage() {
		return mResponseMessage;
	}
}
