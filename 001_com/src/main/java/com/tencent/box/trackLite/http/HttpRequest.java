/*
 * Base for requests that take their response through an abstract onResponse. The handler it
 * exposes forwards each status code and body to that method, so subclasses only implement
 * onResponse.
 */
package com.tencent.box.trackLite.http;

public abstract class HttpRequest extends HttpBasicRequest {

    public com.tencent.box.trackLite.http.HttpResponseHandler mHttpResponseHandler = new com.tencent.box.trackLite.http.HttpResponseHandler() {
        public void onResponse(int statusCode, String responseBody) {
            HttpRequest.this.onResponse(statusCode, responseBody);
        }
    };

    protected abstract void onResponse(int statusCode, String responseBody);

    public com.tencent.box.trackLite.http.HttpResponseHandler getResponseHandler() {
        return this.mHttpResponseHandler;
    }
}
