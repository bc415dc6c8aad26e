/*
 * Sends a byte array as an HTTP POST with an octet-stream content type through one
 * android-async-http client per instance, set to two retries and a five-second timeout; results
 * reach only the caller's handler.
 */
package com.loopj.android.tgahttp.httputil;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class HttpBaseClient {
    private final static String TAG = "HttpBaseClient";
    /**
     * false leaves the library's NoHttpResponseException workaround off; 80 and 443 are the HTTP
     * and HTTPS ports.
     */
    private final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    private static final String CONTENT_TYPE = "application/octet-stream;charset=utf-8";

    private static final int REQUEST_TIMEOUT = 5 * 1000;

    public HttpBaseClient() {
        client.setMaxRetriesAndTimeout(2, REQUEST_TIMEOUT);
    }

    public void post(Context context, String url, byte[] body, ResponseHandlerInterface handler) {
        final AbstractHttpEntity entity = new ByteArrayEntity(body);
        entity.setContentType(CONTENT_TYPE);
        if (Configs.Debug) {
            Log.e(TAG, "url =" + url + " PluginVersion =" + Configs.plugin_version);
        }
        // An exception thrown while starting the request is logged only in debug mode and is not
        // rethrown.
        try {
            client.post(context, url, entity, CONTENT_TYPE, handler);
        } catch (Exception e) {
            if (Configs.Debug) {
                Log.e(TAG, "HttpBaseClient post Exception : " + e.getMessage());
            }
        }
    }
}
