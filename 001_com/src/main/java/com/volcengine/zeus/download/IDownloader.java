/*
 * Contract for starting a plugin file download. Results go to an IZeusDownloadListener, and an
 * IZeusDownloadInterceptor can stop the download.
 */
package com.volcengine.zeus.download;

import android.content.Context;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public interface IDownloader {
    void downloader(Context context,String url, String fileName, boolean onlyWifi,
                    String savePath, int retryCount, String mimeType, List<String> backUrls,
                    IZeusDownloadListener downloadListener,IZeusDownloadInterceptor downloadInterceptor);

}
