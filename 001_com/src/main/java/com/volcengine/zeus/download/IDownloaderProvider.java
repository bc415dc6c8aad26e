/*
 * Supplies the IDownloader used to fetch plugin files.
 */
package com.volcengine.zeus.download;

import android.support.annotation.Keep;

@Keep
public interface IDownloaderProvider {
    IDownloader getDownloader();
}
