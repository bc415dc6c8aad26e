/*
 * Lifecycle states of a task; the downloader treats CREATE, START and PROGRESS as active.
 */
package com.tencent.tkd.downloader;

/**
 * 下载任务状态
 */
public enum DownloadStatus {
    CREATE, START, PAUSE, FAILED, PROGRESS, COMPLETE
}
