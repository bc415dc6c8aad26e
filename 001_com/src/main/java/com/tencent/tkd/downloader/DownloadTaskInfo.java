/*
 * Live state of one task: the worker thread updates it and listeners read it. The identity fields
 * are copied from the DownloadInfo and are final. Status, progress, sizes, speed and error are
 * volatile, so other threads see the latest writes.
 */
package com.tencent.tkd.downloader;

/**
 * 下载任务的当前状态；任务的 id 是它的 url
 */
public final class DownloadTaskInfo {
    /**
     * Why a task failed: an error code of {@link com.tencent.tkd.downloader.utils.ExceptionUtils},
     * or the HTTP status for a refused request.
     */
    public static final class ErrorDetail {
        public final int errCode;
        public final String errMsg;

        public ErrorDetail(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }

    public final String businessId;
    public final String url;
    public final String fileName;
    public final String folderPath;
    public volatile DownloadStatus downloadStatus = DownloadStatus.CREATE;
    /**
     * Percent from 0 to 100; it stays 0 while the total size is unknown.
     */
    public volatile int progress;
    public volatile long downloadedSize;
    /** Bytes per second since the transfer started. */
    public volatile long speed;
    public volatile ErrorDetail errorDetail;

    public DownloadTaskInfo(DownloadInfo info) {
        businessId = info.businessId;
        url = info.url;
        fileName = info.fileName;
        folderPath = info.folderPath;
    }
}
