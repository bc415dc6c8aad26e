/*
 * Receives a status code and a body once a request built on HttpBasicRequest completes.
 */
package com.tencent.box.trackLite.http;

public interface HttpResponseHandler {
    void onResponse(int statusCode, String responseBody);
}
