/*
 * Single callback that receives each status change together with the task's live state object.
 */
package com.tencent.tkd.downloader;

/**
 * 下载状态监听器；回调在下载线程上发生
 */
public interface DownloadListener {
    void onDownloadStatusChanged(DownloadStatus status, DownloadTaskInfo task);
}
