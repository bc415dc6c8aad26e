/*
 * Receives the outcome of a file download: either a failure code and message, or the downloaded
 * bytes.
 */
package com.tencent.box.trackLite.http;

public interface HttpFileCallback {
    void onFail(int code, String message);

    void onSuccess(byte[] file);
}
