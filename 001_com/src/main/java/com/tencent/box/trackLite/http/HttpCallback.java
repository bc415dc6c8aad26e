/*
 * Receives the outcome of a text request: either a failure code and message, or the response body.
 */
package com.tencent.box.trackLite.http;

public interface HttpCallback {
    void onFail(int code, String message);

    void onSuccess(String result);
}
