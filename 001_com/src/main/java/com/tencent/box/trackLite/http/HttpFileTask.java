/*
 * Downloads one URL as raw bytes, either synchronously through doRequestSync or as a Runnable that
 * reports to an HttpFileCallback. The URL scheme picks an HTTP or HTTPS connection. That
 * connection fills a ByteArrayWrap, and the success flag, code and message are then copied into an
 * HttpFileResponse. Callbacks run on whatever thread executes the task, unlike HttpTask, which
 * posts them to the main looper.
 */
package com.tencent.box.trackLite.http;

import android.util.Log;

public class HttpFileTask implements Runnable {
    /**
     * DEBUG is a constant true, so the URL and the outcome of every download are logged at warn
     * level.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "HttpFileTask";
    private HttpFileCallback mCallback;
    private String mUrl;

    public HttpFileTask(String url, HttpFileCallback callback) {
        this.mUrl = url;
        this.mCallback = callback;
    }

    private boolean executeRequest(String url, ByteArrayWrap byteArr, BaseConnection connection) {
        if (DEBUG) {
            Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            Log.w(TAG, "File url:" + url);
            Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }
        boolean result = connection.download(byteArr);
        if (DEBUG) {
            Log.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
            Log.w(TAG, "Result:" + result);
            Log.w(TAG, "Code:" + connection.getResponseCode());
            Log.w(TAG, "Message:" + connection.getResponseMessage());
            Log.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        }
        return result;
    }

    private BaseConnection getConnection(String url) {
        // Only a lowercase "https:" prefix selects HTTPS; any other URL, including one starting
        // "HTTPS:", gets a plain HTTP connection.
        return (!url.startsWith("https:") ? new HttpConnection(url) : new HttpsConnection(url));
    }

    private void onFail(int code, String message) {
        if (this.mCallback == null) {
            return;
        }
        this.mCallback.onFail(code, message);
    }

    private void onSuccess(byte[] file) {
        if (this.mCallback == null) {
            return;
        }
        this.mCallback.onSuccess(file);
    }

    public HttpFileResponse doRequestSync(String url) {
        BaseConnection connection = getConnection(url);
        ByteArrayWrap byteArr = new ByteArrayWrap();
        boolean isSuccess = executeRequest(url, byteArr, connection);
        HttpFileResponse response = new HttpFileResponse();
        response.file = byteArr.data;
        response.result = isSuccess;
        response.code = connection.getResponseCode();
        response.msg = connection.getResponseMessage();
        // Success is judged by the download's boolean, not by the code; a non-200 code is only
        // logged here.
        if (connection.getResponseCode() != 200)
            Log.e(TAG, "Code:" + connection.getResponseCode() + ";Messag:" + connection.getResponseMessage());
        return response;
    }

    @Override
    public void run() {
        try {
            HttpFileResponse response = doRequestSync(this.mUrl);
            if (response.result) {
                onSuccess(response.file);
            } else {
                onFail(response.code, response.msg);
            }
        } catch (Throwable e) {
            onFail(-1, "inner error");
            e.printStackTrace();
        }
    }
}
