/*
 * Runs one HTTP or HTTPS request, either synchronously through doRequestSync or as a Runnable
 * whose outcome reaches an HttpCallback on the Android main thread. run() encodes the stored
 * parameter string as UTF-8 and passes it to the byte-array doRequestSync. That method picks a
 * connection class by URL scheme and wraps the URL, this task's header map and a content type in
 * an anonymous HttpBasicRequest. The private logging executeRequest has the connection perform it,
 * and the body, status code and message are packed into an HttpResponse. In run(), code 200 goes
 * to onSuccess, while any other code or any thrown error goes to onFail.
 */
package com.tencent.estvbc.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.estvbc.utils.L;

import java.util.Map;

public class HttpTask implements Runnable {

    private static final boolean DEBUG = true;
    private static final String TAG = "bcsdk_HttpTask";

    private String 			mUrl;
    /**
     * Every request this task builds returns this same map, so entries changed after construction
     * show up in later requests.
     */
    private Map<String, String> mHeader;

    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread whichever
     * thread executes run().
     */
    private Handler 			mHandler;
    private String 			mParam;
    private HttpCallback 		mCallback;

    public HttpTask(String url, String param, Map<String, String> header, HttpCallback callback) {
        mUrl = url;
        mParam = param;
        mHeader = header;
        mCallback = callback;
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void executeRequest(HttpBasicRequest req) {
        BaseConnection conn = this.getConnection(req.getUrl());
        String content = executeRequest(req, conn);
        if (conn.getResponseCode() == 200) {
            req.getResponseHandler().onResponse(conn.getResponseCode(), content);
        } else {
            if (TextUtils.isEmpty(content)) {
                L.e(TAG, req.getClass().getName());
                L.e(TAG, "responseBody is null");
                String msg = conn.getResponseMessage();
                if (TextUtils.isEmpty(msg)) {
                    req.getResponseHandler().onResponse(conn.getResponseCode(), "");
                } else {
                    req.getResponseHandler().onResponse(conn.getResponseCode(), conn.getResponseMessage());
                }
            } else {
                req.getResponseHandler().onResponse(conn.getResponseCode(), content);
            }
        }
    }

    private BaseConnection getConnection(String url) {
        if (url.startsWith("https:")) {
            return new HttpsConnection(url);
        } else {
            return new HttpConnection(url);
        }
    }

    /**
     * Returns without doing anything when no callback was given; otherwise code and msg are
     * captured and delivered later on the main thread.
     */
    private void onFail(final int code, final String msg) {
        if (mCallback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onFail(code, msg);
            }
        });
    }

    private void onSuccess(final String result) {
        if (mCallback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onSuccess(result);
            }
        });
    }

    /**
     * Sends no body and uses the JSON content type.
     */
    public HttpResponse doRequestSync(String url) {
        return doRequestSync(url, null, "application/json");
    }

    @Override
    public void run() {
        // Catching Throwable means a runtime error is still reported to the callback, as code -1
        // with a fixed message.
        try {
            HttpResponse res = this.doRequestSync(mUrl, mParam);
            // Only exactly 200 counts as success, so a 201 or 204 goes to onFail with the server's
            // status message.
            if (res.code == 200) {
                onSuccess(res.response);
            } else {
                onFail(res.code, res.msg);
            }
        } catch (Throwable e) {
            onFail(-1, "inner error");
            e.printStackTrace();
        }
    }

    public HttpResponse doRequestSync(String url, String params) {
        // If params is null, getBytes throws a NullPointerException that is caught below, which
        // leaves this null and sends the request without a body.
        byte[] paramsData = null;
        try {
            paramsData = params.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == paramsData) {
            return doRequestSync(url, null, "application/json");
        } else {
            return doRequestSync(url, paramsData, "application/json");
        }
    }

    /**
     *
     *
     * @param url url 地址
     * @param data 参数
     * @param contentType 请求头
     * @return 同步请求结果.
     */
    public HttpResponse doRequestSync(final String url, final byte[] data, final String contentType) {
        // A null or empty content type falls back to application/json.
        String cType = contentType;
        if (TextUtils.isEmpty(cType)) {
            cType = "application/json";
        }
        // A new connection is created on every call, and it also holds the status code and message
        // read after the request.
        BaseConnection conn = this.getConnection(url);
        String content = null;
        final String finalContentType = cType;

        // The handler is null because this path reads its results straight from conn rather than
        // through a response handler.
        HttpBasicRequest req = new HttpBasicRequest() {
            @Override
            public Map<String, String> getHeader() {
                return mHeader;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public String getContentType() {
                return finalContentType;
            }

            @Override
            public HttpResponseHandler getResponseHandler() {
                return null;
            }
        };

        if (data != null) {
            req.data = data;
        }
        content = executeRequest(req, conn);

        HttpResponse res = new HttpResponse();
        res.response = content;
        // Code and message are read only after doRequest has returned, so they describe the
        // finished exchange.
        res.code = conn.getResponseCode();
        res.msg = conn.getResponseMessage();

        // A non-200 result is only logged and is still returned, so the caller decides what to do
        // with it.
        if (conn.getResponseCode() != 200) {
            L.e(TAG, "Code:" + conn.getResponseCode() + ";Messag:" + conn.getResponseMessage());
        }
        return res;
    }

    /**
     *
     * @param req 网络请求
     * @param conn 包装过的 HttpConnection
     * @return 根据请求,返回结果
     */
    private String executeRequest(HttpBasicRequest req, BaseConnection conn) {
        String url = req.getUrl();
        L.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        L.w(TAG, req.getClass().toString());
        L.w(TAG, url);

        // Headers and body are logged before sending; the body bytes are decoded with the platform
        // default charset just for the log.
        if (req.getHeader() != null) {
            for (Map.Entry<String, String> entry: req.getHeader().entrySet()) {
                L.w(TAG, entry.getKey() + " = " + entry.getValue());
            }
        }

        if (req.data != null) {
            L.w(TAG, new String(req.data));
        }
        L.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // Stamped in whole seconds just before sending, so 12345678 ms becomes 12345.
        req.setRequestTime(System.currentTimeMillis() / 1000);
        String responseText = conn.doRequest(req);
        L.w(TAG, req.getClass().toString());
        L.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        // String.valueOf makes a null response log as "null" instead of throwing.
        L.w(TAG, String.valueOf(responseText));
        L.w(TAG, String.valueOf(conn.getResponseCode()));
        L.w(TAG, conn.getResponseMessage());
        L.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

        return responseText;
    }
}
