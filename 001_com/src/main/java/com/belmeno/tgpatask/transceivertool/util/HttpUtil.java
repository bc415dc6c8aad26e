/*
 * Wraps HttpURLConnection for JSON requests and file uploads. get, post and postWithCode all go
 * through request, which opens a connection with this instance's timeouts, writes an optional body
 * and collects status and body into a map. putFile streams a file instead. Timeouts belong to the
 * instance, so set them before the request they should govern.
 */
package com.belmeno.tgpatask.transceivertool.util;

import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Plain HTTP(S) calls of the SDK. get and post answer the body of a 2xx response, else null.
 */
public class HttpUtil {
    /**
     * In milliseconds; open reads both timeouts for every new connection.
     */
    private int mConnectTimeout = 5000;
    private int mReadTimeout = 5000;

    public void setmConnectTimeout(int timeout) {
        mConnectTimeout = timeout;
    }

    public void setmReadTimeout(int timeout) {
        mReadTimeout = timeout;
    }

    public String get(String url) {
        // The status is dropped, so callers that must tell a 404 from a lost network use
        // postWithCode.
        return request("GET", url, null).get("respData");
    }

    public String post(String url, String body) {
        return request("POST", url, body).get("respData");
    }

    /** "respData": the body of a 2xx answer or null; "httpCode": the status, "-1" without an answer. */
    public HashMap<String, String> postWithCode(String url, String body) {
        return request("POST", url, body);
    }

    /** PUTs the file with the authorization header; the HTTP status, 0 without an answer. */
    public int putFile(String url, String authorization, String filePath) {
        HttpURLConnection conn = null;
        try {
            conn = open("PUT", url);
            conn.setRequestProperty("Authorization", authorization);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setDoOutput(true);
            // Both streams are closed once the copy ends, before the status is read.
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(filePath)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            // Any status is returned as it is, 4xx and 5xx included; only an exception gives 0.
            return conn.getResponseCode();
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "putFile " + url + " " + e);
            return 0;
        } finally {
            // disconnect runs on every path, including failures after the connection opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private HttpURLConnection open(String method, String url) throws Exception {
        // The cast holds for http and https URLs. Any other scheme throws ClassCastException,
        // which every caller catches.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(mConnectTimeout);
        conn.setReadTimeout(mReadTimeout);
        return conn;
    }

    private HashMap<String, String> request(String method, String url, String body) {
        HashMap<String, String> result = new HashMap<>();
        // The defaults are set first, so a failure at any step still returns both keys, as "-1"
        // and null.
        result.put("httpCode", "-1");
        result.put("respData", null);
        HttpURLConnection conn = null;
        try {
            conn = open(method, url);
            // GET passes null and sends no body. Any non-null body turns on output and the JSON
            // content type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // getResponseCode sends the request and waits for the status; a 4xx or 5xx does not
            // throw here.
            int code = conn.getResponseCode();
            result.put("httpCode", String.valueOf(code));
            // Bodies of other statuses are not read, so a 404 gives httpCode "404" and respData
            // null.
            if (code >= 200 && code < 300) {
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    // Decoded as UTF-8 whatever charset the response declares.
                    result.put("respData", out.toString("UTF-8"));
                }
            }
        } catch (Exception e) {
            // Logged, not thrown. The map keeps whatever was already set, such as a real status
            // when only reading the body failed.
            LogUtil.e(ConfigConsts.LOG_TAG, method + " " + url + " " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
