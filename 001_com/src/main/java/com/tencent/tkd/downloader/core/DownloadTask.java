/*
 * Downloads one file over a single connection on the thread that runs it, resuming from the bytes
 * already on disk with an HTTP Range header. run opens the connection, reports START, and copies
 * the body into the file while it updates size, speed and progress. It ends with COMPLETE or
 * FAILED. stop may come from another thread: it sets the stopped flag under the task's lock and
 * releases the connection. After that, run writes and reports nothing more. Listeners receive each
 * status on the thread that sends it.
 */
package com.tencent.tkd.downloader.core;

import com.tencent.tkd.downloader.DownloadInfo;
import com.tencent.tkd.downloader.DownloadListener;
import com.tencent.tkd.downloader.DownloadStatus;
import com.tencent.tkd.downloader.DownloadTaskInfo;
import com.tencent.tkd.downloader.network.IDownloadConnection;
import com.tencent.tkd.downloader.network.IDownloadConnectionManager;
import com.tencent.tkd.downloader.utils.DownloadLogger;
import com.tencent.tkd.downloader.utils.ExceptionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 一个下载任务：单连接下载到 folderPath/fileName，已有的部分用 Range 续传
 */
public final class DownloadTask implements Runnable {
    private static final String TAG = "TkdDownloadTask";

    public final DownloadInfo info;
    public final DownloadTaskInfo taskInfo;
    /** Paused by the downloader because only a mobile network is there and the task may not use it. */
    public volatile boolean waitingWifi;

    private final IDownloadConnectionManager connectionManager;
    private final List<DownloadListener> listeners;
    private final long limitedSpeed;
    private volatile boolean stopped;
    private volatile IDownloadConnection connection;

    public DownloadTask(DownloadInfo info, IDownloadConnectionManager connectionManager,
                        List<DownloadListener> listeners, long limitedSpeed) {
        this.info = info;
        this.taskInfo = new DownloadTaskInfo(info);
        this.connectionManager = connectionManager;
        this.listeners = listeners;
        this.limitedSpeed = limitedSpeed;
    }

    /** Ends the transfer without a FAILED event; the caller reports the new status. */
    public void stop() {
        synchronized (this) {
            stopped = true;
        }
        IDownloadConnection conn = connection;
        if (conn != null) {
            // Releasing the connection ends a read blocked in run. The exception this causes there
            // is dropped, because stopped is already set.
            conn.release();
        }
    }

    public void notifyStatus(DownloadStatus status) {
        taskInfo.downloadStatus = status;
        for (DownloadListener listener : listeners) {
            listener.onDownloadStatusChanged(status, taskInfo);
        }
    }

    /** The worker's START and PROGRESS, none once stopped: a PAUSE sent after stop() is not overwritten. */
    private void notifyRunning(DownloadStatus status) {
        synchronized (this) {
            if (stopped) {
                return;
            }
            taskInfo.downloadStatus = status;
        }
        for (DownloadListener listener : listeners) {
            listener.onDownloadStatusChanged(status, taskInfo);
        }
    }

    @Override
    public void run() {
        // A task stopped before its worker runs does nothing.
        if (stopped) {
            return;
        }
        File file = new File(taskInfo.folderPath, taskInfo.fileName);
        try {
            file.getParentFile().mkdirs();
            // The length already on disk is the resume point: 4096 bytes on disk sends "Range:
            // bytes=4096-".
            long done = file.exists() ? file.length() : 0;
            IDownloadConnection conn = connectionManager.newDownloadConnection();
            connection = conn;
            conn.setRequestUrl(taskInfo.url);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                conn.addHeader("Range", "bytes=" + done + "-");
            }
            IDownloadConnection.ConnectionResponse response = conn.execute();
            int code = response.getResponseCode();
            // 416: the part on disk already holds the whole file.
            if (code == 416 && done > 0) {
                finish(done);
                return;
            }
            if (code >= 300) {
                throw new DownloadException(code, "http status " + code);
            }
            // Any other success code means the server ignored the Range and sends the whole file.
            // Counting restarts at 0, and the file is overwritten instead of appended to.
            if (code != 206) {
                done = 0;
            }
            long length = parseLong(response.getHeaderField("Content-Length"));
            // A ranged reply's Content-Length covers only the rest, so the total adds what is on
            // disk: 4096 + 6000 = 10096. With no usable header, the size from DownloadInfo is
            // used.
            long total = length >= 0 ? done + length : info.fileSize;
            taskInfo.downloadedSize = done;
            taskInfo.progress = percent(done, total);
            notifyRunning(DownloadStatus.START);
            InputStream in = response.getInputStream();
            OutputStream out = new FileOutputStream(file, done > 0);
            try {
                byte[] buffer = new byte[8192];
                long start = System.currentTimeMillis();
                long lastNotify = start;
                long read = 0;
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    // stop() takes the same lock: once it returns, no buffer of this worker reaches
                    // the file, so a task started again appends to a file that stays still.
                    synchronized (this) {
                        if (stopped) {
                            break;
                        }
                        out.write(buffer, 0, n);
                    }
                    done += n;
                    read += n;
                    long now = System.currentTimeMillis();
                    if (limitedSpeed > 0) {
                        // At limitedSpeed bytes per second, read bytes should take
                        // read*1000/limitedSpeed ms, and the worker sleeps off any shortfall. For
                        // example, 50000 bytes at 100000 B/s after 200 ms sleeps 300 ms.
                        long wait = read * 1000 / limitedSpeed - (now - start);
                        if (wait > 0) {
                            Thread.sleep(wait);
                            now += wait;
                        }
                    }
                    taskInfo.downloadedSize = done;
                    // Speed is the average in bytes per second since this run began. max(1, …)
                    // avoids dividing by zero in the first millisecond.
                    taskInfo.speed = read * 1000 / Math.max(1, now - start);
                    // downloadedSize and speed change on every buffer, but progress events go out
                    // at most once every 500 ms.
                    if (now - lastNotify >= 500) {
                        lastNotify = now;
                        taskInfo.progress = percent(done, total);
                        notifyRunning(DownloadStatus.PROGRESS);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A stop during the copy ends the loop without COMPLETE.
            if (!stopped) {
                finish(done);
            }
        } catch (Exception e) {
            if (stopped) {
                return;
            }
            DownloadLogger.error(TAG, "download failed: " + taskInfo.url, e);
            taskInfo.errorDetail = new DownloadTaskInfo.ErrorDetail(ExceptionUtils.getErrorCode(e), e.toString());
            notifyStatus(DownloadStatus.FAILED);
        } finally {
            connection = null;
        }
    }

    private void finish(long done) {
        taskInfo.downloadedSize = done;
        taskInfo.progress = 100;
        DownloadLogger.debug(TAG, "download complete: " + taskInfo.url + " " + done + " bytes");
        notifyStatus(DownloadStatus.COMPLETE);
    }

    private static int percent(long done, long total) {
        // Progress is capped at 100, and is 0 when the total is unknown; 2500 of 10000 gives 25.
        return total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return -1;
        }
    }
}
