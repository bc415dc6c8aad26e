/*
 * A thin layer over HttpURLConnection. open sets up a connection without sending anything, and get
 * or post then sends the request, reads the whole body and disconnects. The other same-signature
 * methods only forward to open, get or post. Pass each connection to only one of get or post,
 * since both disconnect it when they finish.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.IoUtils;

/**
 * Plain HttpURLConnection requests: open a connection, send an optional body, read status and body.
 */
public class HttpClient2 {
    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    public enum ContentType {
        /**
         * value and mimeType hold the same header text.
         */
        JSON("application/json; charset=utf-8");

        public final String value;
        public final String mimeType;

        ContentType(String mimeType) {
            this.value = mimeType;
            this.mimeType = mimeType;
        }
    }

    public static class HttpResponse {
        /**
         * status, statusCode and code always hold the same number.
         */
        public final int status;
        public final int statusCode;
        public final int code;
        public final byte[] body;

        HttpResponse(int status, byte[] body) {
            this.status = status;
            this.statusCode = status;
            this.code = status;
            this.body = body;
        }

        @Override
        public String toString() {
            return "HttpResponse{status=" + status + ", body=" + (body == null ? 0 : body.length) + " bytes}";
        }
    }

    private final int connectMs;
    private final int readMs;

    public HttpClient2(int connectMs, int readMs) {
        this.connectMs = connectMs;
        this.readMs = readMs;
    }

    /**
     * A null content type sets no Content-Type header.
     */
    public HttpURLConnection open(URL url, HttpMethod method, String contentType) throws IOException {
        // openConnection does not connect yet. Nothing is sent until the response code or an
        // output stream is requested.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectMs);
        connection.setReadTimeout(readMs);
        connection.setRequestMethod(method.name());
        // Caching is off, so each request goes to the server.
        connection.setUseCaches(false);
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        return connection;
    }

    public HttpURLConnection createConnection(URL url, HttpMethod method, String contentType) throws IOException {
        return open(url, method, contentType);
    }

    public HttpURLConnection openConnection(URL url, HttpMethod method, String contentType) throws IOException {
        return open(url, method, contentType);
    }

    public static URL toUrl(String url) throws IOException {
        return new URL(url);
    }

    /**
     * Reads the status and the body (the error body for 4xx/5xx), then disconnects.
     */
    public static HttpResponse get(HttpURLConnection connection) throws IOException {
        try {
            // Asking for the response code sends the request, along with any body that post wrote.
            int status = connection.getResponseCode();
            // Statuses of 400 and above read the error stream, which can be null. In that case the
            // body is empty, never null.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buf = new byte[4096];
                    // Reads 4096 bytes at a time until read returns -1 or 0.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    IoUtils.closeQuietly(in);
                }
            }
            return new HttpResponse(status, out.toByteArray());
        } finally {
            // Runs even when reading throws, so no connection stays open after this call.
            connection.disconnect();
        }
    }

    public static HttpResponse executeNoBody(HttpURLConnection connection) throws IOException {
        return get(connection);
    }

    public static HttpResponse readResponse(HttpURLConnection connection) throws IOException {
        return get(connection);
    }

    /**
     * Writes the body (none when null), then reads the response.
     */
    public static HttpResponse post(HttpURLConnection connection, byte[] body) throws IOException {
        // Must come before getOutputStream, which otherwise refuses to open an output stream.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        try {
            if (body != null) {
                out.write(body);
            }
        } finally {
            // The output is closed before the response is read, which ends the request body.
            IoUtils.closeQuietly(out);
        }
        return get(connection);
    }

    public static HttpResponse executeWithBody(HttpURLConnection connection, byte[] body) throws IOException {
        return post(connection, body);
    }

    public static HttpResponse getResponse(HttpURLConnection connection, byte[] body) throws IOException {
        return post(connection, body);
    }
}
