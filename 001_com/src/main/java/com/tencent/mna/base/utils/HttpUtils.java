/*
 * Fetches a URL with one blocking GET and returns the whole body, turning every failure into an
 * empty array so callers only need to check the length.
 */
package com.tencent.mna.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * GET the url; the body of a 200 answer, or an empty array on any failure.
     */
    public static byte[] get(String url, int timeoutMillis) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The same timeout limits connecting and each single read, so a slow body can take
            // longer than this value in total.
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            if (connection.getResponseCode() != 200) {
                return new byte[0];
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            Logger.debug("HttpUtils get " + url + " failed:" + e);
            return new byte[0];
        } finally {
            // Runs on every path, including the early return for a non-200 answer and any failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
