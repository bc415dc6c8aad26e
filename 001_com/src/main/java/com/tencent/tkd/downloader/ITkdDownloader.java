/*
 * Contract of a downloader keyed by url: it queries tasks, registers status listeners, and starts,
 * pauses or deletes a task by its url.
 */
package com.tencent.tkd.downloader;

import java.util.List;

/**
 * 下载器；任务以 url 为 id
 */
public interface ITkdDownloader {
    DownloadTaskInfo getDownload(String id);

    List<DownloadTaskInfo> getAllDownloadList();

    void addDownloadListener(DownloadListener listener);

    void removeDownloadListener(DownloadListener listener);

    /** Returns 0 when the task is queued, running or already complete, or a negative code for a bad request. */
    int startDownload(DownloadInfo info);

    void pauseDownload(String id);

    void deleteDownload(String id);
}
