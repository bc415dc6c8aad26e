/*
 * Sends one text request and delivers the outcome on the main thread through an HttpCallback. The
 * run path encodes the parameter as UTF-8 and wraps the URL, header and content type in an
 * anonymous HttpBasicRequest. It then executes that request on an HTTP or HTTPS connection chosen
 * by scheme. The doRequestSync overloads can also be called directly to get an HttpResponse, while
 * a private executeRequest overload routes results to the request's own response handler instead.
 */
package com.tencent.box.trackLite.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class HttpTask implements Runnable {
    private static final boolean DEBUG = true;
    private static final String TAG = "HttpTask";
    private HttpCallback mCallback;
    /**
     * Bound to the main looper at construction, so callbacks reach the main thread whichever
     * thread runs the task.
     */
    private Handler mHandler;
    private Map<String, String> mHeader;
    private String mParam;
    private String mUrl;

    public HttpTask(String url, String param, Map<String, String> header, HttpCallback callback) {
        this.mUrl = url;
        this.mParam = param;
        this.mHeader = header;
        this.mCallback = callback;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Handler-driven path: a 200 goes straight to the handler. For any other code, an empty body
     * is replaced by the connection's status message, or by an empty string if that message is
     * also empty.
     */
    private void executeRequest(HttpBasicRequest request) {
        String responseBody;
        BaseConnection connection = getConnection(request.getUrl());
        responseBody = executeRequest(request, connection);
        if (connection.getResponseCode() == 200) {
            request.getResponseHandler().onResponse(connection.getResponseCode(), responseBody);
        } else if (TextUtils.isEmpty(responseBody)) {
            Log.e(TAG, request.getClass().getName());
            Log.e(TAG, "responseBody is null");
            if (TextUtils.isEmpty(connection.getResponseMessage())) {
                request.getResponseHandler().onResponse(connection.getResponseCode(), "");
            } else {
                request.getResponseHandler().onResponse(connection.getResponseCode(), connection.getResponseMessage());
            }
        } else {
            request.getResponseHandler().onResponse(connection.getResponseCode(), responseBody);
        }
    }

    private BaseConnection getConnection(String url) {
        return (!url.startsWith("https:") ? new HttpConnection(url) : new HttpsConnection(url));
    }

    /**
     * The callback runs asynchronously on the main thread; with no callback the outcome is simply
     * dropped.
     */
    private void onFail(int code, String message) {
        if (this.mCallback == null) {
            return;
        }
        this.mHandler.post(new Runnable() {
            public void run() {
                HttpTask.this.mCallback.onFail(code, message);
            }
        });
    }

    private void onSuccess(final String result) {
        if (this.mCallback == null) {
            return;
        }
        this.mHandler.post(new Runnable() {
            public void run() {
                HttpTask.this.mCallback.onSuccess(result);
            }
        });
    }

    public HttpResponse doRequestSync(String url) {
        return doRequestSync(url, null, "application/x-www-form-urlencoded");
    }

    @Override
    public void run() {
        try {
            HttpResponse response = doRequestSync(this.mUrl, this.mParam);
            // Only code 200 counts as success. Any other code, such as 404, goes to onFail with
            // the connection's status message, and a thrown error becomes code -1.
            if (response.code == 200) {
                onSuccess(response.response);
            } else {
                onFail(response.code, response.msg);
            }
        } catch (Throwable e) {
            onFail(-1, "inner error");
            e.printStackTrace();
        }
    }

    public HttpResponse doRequestSync(String url, String param) {
        byte[] data = null;
        // A null param makes getBytes throw; the exception is swallowed and data stays null, so
        // the request is sent with no body.
        try {
            data = param.getBytes("UTF-8");
        } catch (Exception e) {

        }
        if (data == null)
            return doRequestSync(url, null, "application/x-www-form-urlencoded");
        else
            return doRequestSync(url, data, "application/x-www-form-urlencoded");
    }

    public HttpResponse doRequestSync(String url, byte[] data, String contentType) {
        // A null or empty content type falls back to form encoding.
        if (TextUtils.isEmpty(contentType))
            contentType = "application/x-www-form-urlencoded";
        final String finalContentType = contentType;
        // The anonymous request reads the task's header map, so every overload sends the
        // constructor's headers even for a different URL. Its response handler is null because
        // this path reads the result straight from the connection.
        HttpBasicRequest request = new HttpBasicRequest() {
            public Map<String, String> getHeader() {
                return HttpTask.this.mHeader;
            }

            public String getUrl() {
                return url;
            }

            public String getContentType() {
                return finalContentType;
            }

            public HttpResponseHandler getResponseHandler() {
                return null;
            }
        };

        if (data != null) {
            request.data = data;
        }

        BaseConnection connection = getConnection(url);
        String responseBody = executeRequest(request, connection);
        HttpResponse response = new HttpResponse();
        response.response = responseBody;
        response.code = connection.getResponseCode();
        response.msg = connection.getResponseMessage();
        if (connection.getResponseCode() != 200)
            Log.e(TAG, "Code:" + connection.getResponseCode() + ";Messag:" + connection.getResponseMessage());
        return response;
    }

    private String executeRequest(HttpBasicRequest request, BaseConnection connection) {
        String responseBody;
        String url = request.getUrl();

        if (DEBUG) {
            Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            Log.w(TAG, request.getClass().toString());
            Log.w(TAG, url);

            if (request.getHeader() != null) {
                for (Map.Entry<String, String> entry : request.getHeader().entrySet()) {
                    Log.w(TAG, entry.getKey() + " = " + entry.getValue());
                }
            }
            if (request.data != null) {
                // The body bytes are decoded with the platform default charset, and only for
                // logging.
                Log.w(TAG, new String(request.data));
            }
            Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }

        // The request time is stamped in whole seconds just before sending; for example, 3500 ms
        // becomes 3.
        request.setRequestTime(System.currentTimeMillis() / 1000);

        responseBody = connection.doRequest(request);

        if (DEBUG) {
            Log.w(TAG, request.getClass().toString());
            Log.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
            Log.w(TAG, String.valueOf(responseBody));
            Log.w(TAG, String.valueOf(connection.getResponseCode()));
            Log.w(TAG, String.valueOf(connection.getResponseMessage()));
            Log.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        }
        return responseBody;
    }
}
