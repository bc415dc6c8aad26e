/*
 * Check a downloader makes to decide whether to intercept a download.
 */
package com.volcengine.zeus.download;

import android.support.annotation.Keep;

@Keep
public interface IZeusDownloadInterceptor {

    boolean intercept();
}
