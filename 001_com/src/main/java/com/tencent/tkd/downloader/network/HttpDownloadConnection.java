/*
 * Wraps one OkHttp request behind IDownloadConnection. Callers set the URL, method, headers,
 * cookie, referer, post data and timeouts through setters, then call execute. execute builds the
 * request from that state, runs it synchronously on a per-call copy of the shared client and wraps
 * the result in HttpDownloadResponse. release cancels the call that execute last started.
 */
package com.tencent.tkd.downloader.network;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.tencent.tkd.downloader.utils.UrlUtils;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基于OkHttp的下载连接实现
 */
final class HttpDownloadConnection implements IDownloadConnection {
    /**
     * Copies the response headers into a map once at construction; the body stream is taken from
     * the live response only when asked for.
     */
    static final class HttpDownloadResponse implements IDownloadConnection.ConnectionResponse {
        private final Response response;
        private final Map<String, List<String>> headers = new HashMap<>();
        private final String url;

        HttpDownloadResponse(String url, Response response) {
            this.url = url;
            this.response = response;
            Headers headers = this.response.headers();
            // OkHttp's toMultimap uses lowercase header names as keys, which is why getHeaderField
            // lowercases its argument before the lookup.
            this.headers.putAll(headers.toMultimap());
        }

        @Override
        public int getResponseCode() {
            return response.code();
        }

        @Override
        public String getHeaderField(String name) {
            // The lookup ignores case; with repeated headers only the first value is returned, and
            // a missing header gives null.
            List<String> values = headers.get(name.toLowerCase());
            if (values == null || values.isEmpty()) {
                return null;
            }
            return values.get(0);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (response.body() == null) {
                throw new IOException("body is empty");
            }
            return response.body().byteStream();
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            return headers;
        }

        @Override
        public String getRedirectUrl() {
            String redirect = getHeaderField("Location");
            // Resolves the Location value against the request URL so that a relative redirect
            // target becomes a full address.
            return UrlUtils.resolveRedirectUrl(url, redirect);
        }
    }


    private Call call;
    private final OkHttpClient client;

    /**
     * A plain name-to-value map, so setting a header again replaces the earlier value instead of
     * adding a second one.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * A value of zero or less, including this initial -1, leaves the client's own timeout in
     * place.
     */
    private int readTimeout = -1;
    private int connectTimeout = -1;
    private String method = "GET";
    private String postData;
    private String url;

    HttpDownloadConnection(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void addHeader(String name, String value) {
        // Headers with an empty name or value are dropped without notice rather than passed to
        // OkHttp.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) return;
        headers.put(name, value);
    }

    @Override
    public IDownloadConnection.ConnectionResponse execute() throws IOException {
        Request.Builder builder = new Request.Builder().url(url).headers(Headers.of(headers));

        // Only the exact uppercase strings "POST" and "HEAD" are recognised; any other method,
        // including lowercase "post", sends a GET.
        if ("POST".equals(method)) {
            // Missing post data is sent as an empty string, and no media type is set on the body.
            builder.post(RequestBody.create(null, postData == null ? "" : postData));
        } else if ("HEAD".equals(method)) {
            builder.head();
        } else {
            builder.get();
        }

        Request request = builder.build();
        // Timeouts set on this connection apply to this call only; the shared client stays as it is.
        OkHttpClient.Builder timed = client.newBuilder();
        if (connectTimeout > 0) {
            timed.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        if (readTimeout > 0) {
            timed.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        // Kept in a field so that release can cancel this call later.
        call = timed.build().newCall(request);
        return new HttpDownloadResponse(url, call.execute());
    }

    @Override
    public String getCookie() {
        return headers.get("Cookie");
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // Returns a copy, so editing it does not change the request.
        return new HashMap<>(headers);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void release() {
        // Before execute has run, nothing is cancelled; after it, only the most recent call is
        // cancelled.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void removeHeader(String name) {
        headers.remove(name);
    }

    @Override
    public void setConnectTimeout(int timeoutInMillis) {
        connectTimeout = timeoutInMillis;
    }

    @Override
    public void setCookie(String cookie) {
        if (TextUtils.isEmpty(cookie)) return;
        headers.put("Cookie", cookie);
    }

    @Override
    public void setPostData(String postData) {
        this.postData = postData;
    }

    @Override
    public void setReadTimeout(int timeoutInMillis) {
        readTimeout = timeoutInMillis;
    }

    @Override
    public void setReferer(String referer) {
        if (TextUtils.isEmpty(referer)) return;
        headers.put("Referer", referer);
    }

    @Override
    public void setRequestMethod(String method) {
        if (TextUtils.isEmpty(method)) return;
        this.method = method;
    }

    @Override
    public void setRequestUrl(String url) {
        this.url = url;
    }
}
