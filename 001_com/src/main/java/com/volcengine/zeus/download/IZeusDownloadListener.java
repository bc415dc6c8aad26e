/*
 * Receives the start, byte progress, success and failure events of a download.
 */
package com.volcengine.zeus.download;

import android.support.annotation.Keep;

@Keep
public interface IZeusDownloadListener {
    void onStart();
    void onSuccess(String savePath,String name,long downloadTime);
    void onFailed(Throwable throwable,int code,String message);
    void onProgress(long curBytes,long totalBytes);
}
