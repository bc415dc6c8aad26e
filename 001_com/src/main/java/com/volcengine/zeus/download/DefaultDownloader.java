/*
 * Implements IDownloader on the library's Downloader builder. It turns each library callback into
 * the matching IZeusDownloadListener call, and the library's interceptor query into
 * IZeusDownloadInterceptor.intercept. The caller's arguments go to the builder unchanged, and
 * download() then starts the request.
 */
package com.volcengine.zeus.download;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadInterceptor;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public final class DefaultDownloader implements IDownloader {
    @Override
    public final void downloader(Context context, String url, String fileName, boolean onlyWifi, String savePath, int retryCount, String mimeType, List<String> backUrls, final IZeusDownloadListener downloadListener, final IZeusDownloadInterceptor downloadInterceptor) {
        // Each callback passes on only selected fields. A failure gives the exception with its
        // code and message, progress gives current and total bytes, and success gives save path,
        // file name and download time.
        AbsDownloadListener listener = new AbsDownloadListener() {
            @Override
            public void onFailed(DownloadInfo info, BaseException exception) {
                downloadListener.onFailed(exception,exception.getErrorCode(),exception.getErrorMessage());
            }

            @Override
            public void onProgress(DownloadInfo info) {
                downloadListener.onProgress(info.getCurBytes(),info.getTotalBytes());
            }

            @Override
            public void onStart(DownloadInfo info) {
                downloadListener.onStart();
            }

            @Override
            public void onSuccessed(DownloadInfo info) {
                downloadListener.onSuccess(info.getSavePath(),info.getName(),info.getDownloadTime());
            }
        };
        // The answer to intercepte is exactly what the caller's intercept returns.
        IDownloadInterceptor interceptor = new IDownloadInterceptor() {
            @Override
            public boolean intercepte() {
                return downloadInterceptor.intercept();
            }
        };
        Downloader.with(context).url(url).name(fileName).onlyWifi(onlyWifi).savePath(savePath).retryCount(retryCount)
                .mimeType(mimeType).backUpUrls(backUrls).subThreadListener(listener)
                .interceptor(interceptor)
                .download();
    }
}
