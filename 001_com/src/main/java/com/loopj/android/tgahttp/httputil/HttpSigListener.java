/*
 * Callback interface that receives the HTTP status code sent with the refusal.
 */
package com.loopj.android.tgahttp.httputil;

/** Told when the server refuses a request's signature. */
public interface HttpSigListener {
    void onSigfail(int statusCode);
}
