/*
 * Downloader that keeps one DownloadTask per url in an insertion-ordered map and runs tasks on a
 * fixed thread pool sized by the config. Every task shares one listener list, which receives all
 * status events. startDownload decides whether a request is new, repeated or already done; pause
 * and delete end the worker through DownloadTask.stop. A network monitor feeds onNetwork, which
 * pauses tasks barred from mobile data and, if configured, restarts them on Wi-Fi. All map access
 * locks on the map itself, and listener calls and stops happen outside that lock.
 */
package com.tencent.tkd.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tkd.downloader.core.DownloadTask;
import com.tencent.tkd.downloader.network.ConnectivityNetworkMonitor;
import com.tencent.tkd.downloader.network.IDownloadConnectionManager;
import com.tencent.tkd.downloader.network.NetworkMonitor;
import com.tencent.tkd.downloader.network.NetworkType;
import com.tencent.tkd.downloader.network.OkHttpConnectionManager;
import com.tencent.tkd.downloader.utils.DownloadLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载器入口：init 设好进程的默认下载器，downloader(Context, config) 另建一个
 */
public final class TkdDownload implements ITkdDownloader {
    private static final String TAG = "TkdDownload";
    /**
     * Set once by init; a later init call keeps the first instance and ignores its own config.
     */
    private static TkdDownload sDefault;

    private final TkdDownloaderConfig config;
    private final ExecutorService executor;
    /**
     * One connection manager shared by all tasks of this downloader.
     */
    private final IDownloadConnectionManager connectionManager = new OkHttpConnectionManager();
    private final NetworkMonitor networkMonitor;
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    /**
     * Copy-on-write, so tasks can walk it on worker threads while listeners are added or removed.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized void init(Context context, TkdDownloaderConfig config) {
        if (sDefault == null) {
            sDefault = new TkdDownload(context, config);
        }
    }

    /** The downloader that init made, or null before init. */
    public static synchronized ITkdDownloader downloader() {
        return sDefault;
    }

    public static ITkdDownloader downloader(Context context, TkdDownloaderConfig config) {
        return new TkdDownload(context, config);
    }

    private TkdDownload(Context context, TkdDownloaderConfig config) {
        this.config = config;
        // At least one thread, so a count of 0 or less still runs tasks one at a time; tasks
        // beyond the count wait in the pool's queue.
        executor = Executors.newFixedThreadPool(Math.max(1, config.maxDownloadCountSameTime));
        networkMonitor = new ConnectivityNetworkMonitor(context);
        // The callback runs on the monitor's thread; onNetwork walks a copy of the task list, so
        // it does not hold the map lock while stopping tasks.
        networkMonitor.addListener(new NetworkMonitor.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(NetworkType networkType) {
                onNetwork(networkType);
            }
        });
    }

    /** A mobile network pauses the tasks that may not use it; Wi-Fi restarts them when the config says so. */
    private void onNetwork(NetworkType type) {
        for (DownloadTask task : tasks()) {
            DownloadStatus status = task.taskInfo.downloadStatus;
            // Only active tasks are stopped; waitingWifi marks them so that a later Wi-Fi change
            // can restart them.
            if (type == NetworkType.MOBILE && !task.info.mobileCanDownload
                    && (status == DownloadStatus.CREATE || status == DownloadStatus.START
                    || status == DownloadStatus.PROGRESS)) {
                task.stop();
                task.waitingWifi = true;
                task.notifyStatus(DownloadStatus.PAUSE);
            } else if (type == NetworkType.WIFI && config.autoResumeByWiFi && task.waitingWifi) {
                DownloadLogger.debug(TAG, "resume on Wi-Fi: " + task.info.url);
                // startDownload treats PAUSE as inactive, so it replaces the entry with a new task
                // that resumes from the bytes on disk. That new task starts with waitingWifi false
                // and is not restarted again.
                startDownload(task.info);
            }
        }
    }

    /**
     * The copy is taken under the lock so callers can iterate and call into tasks without holding
     * it.
     */
    private List<DownloadTask> tasks() {
        synchronized (tasks) {
            return new ArrayList<>(tasks.values());
        }
    }

    @Override
    public DownloadTaskInfo getDownload(String id) {
        synchronized (tasks) {
            DownloadTask task = tasks.get(id);
            // Returns the live info object, whose fields keep changing while the task runs.
            return task == null ? null : task.taskInfo;
        }
    }

    @Override
    public List<DownloadTaskInfo> getAllDownloadList() {
        List<DownloadTaskInfo> list = new ArrayList<>();
        for (DownloadTask task : tasks()) {
            list.add(task.taskInfo);
        }
        return list;
    }

    @Override
    public void addDownloadListener(DownloadListener listener) {
        // Ignores null, and the contains check keeps a listener from being called twice per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int startDownload(DownloadInfo info) {
        // Returns -1 when the request, its url or its folder is missing; the url is the task id,
        // so it must be present.
        if (info == null || TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.folderPath)) {
            return -1;
        }
        DownloadTask task;
        synchronized (tasks) {
            DownloadTask old = tasks.get(info.url);
            if (old != null) {
                DownloadStatus status = old.taskInfo.downloadStatus;
                // A request for a url whose task is still active does nothing and returns 0.
                if (status == DownloadStatus.CREATE || status == DownloadStatus.START
                        || status == DownloadStatus.PROGRESS) {
                    return 0;
                }
                // A finished download whose file still exists also returns 0; if the file was
                // removed, the url is downloaded again.
                if (status == DownloadStatus.COMPLETE
                        && new File(old.taskInfo.folderPath, old.taskInfo.fileName).exists()) {
                    return 0;
                }
            }
            // In every other case (paused, failed, or complete with the file gone), a fresh task
            // replaces the old entry.
            task = new DownloadTask(info, connectionManager, listeners, config.limitedSpeed);
            tasks.put(info.url, task);
        }
        // Notified outside the lock, so a slow listener cannot block other users of the map.
        task.notifyStatus(DownloadStatus.CREATE);
        // A task barred from mobile data is flagged and reported as paused instead of queued;
        // onNetwork restarts it on Wi-Fi when autoResumeByWiFi is set.
        if (!info.mobileCanDownload && networkMonitor.getNetworkType() == NetworkType.MOBILE) {
            task.waitingWifi = true;
            task.notifyStatus(DownloadStatus.PAUSE);
        } else {
            executor.execute(task);
        }
        return 0;
    }

    @Override
    public void pauseDownload(String id) {
        DownloadTask task;
        synchronized (tasks) {
            task = tasks.get(id);
        }
        if (task == null) {
            return;
        }
        DownloadStatus status = task.taskInfo.downloadStatus;
        // Only an active task is paused; PAUSE, FAILED and COMPLETE are left as they are.
        if (status == DownloadStatus.CREATE || status == DownloadStatus.START || status == DownloadStatus.PROGRESS) {
            // stop runs first so the worker reports nothing more, which makes PAUSE the last
            // event.
            task.stop();
            task.notifyStatus(DownloadStatus.PAUSE);
        }
    }

    /** Stops the task, forgets it and deletes its file. */
    @Override
    public void deleteDownload(String id) {
        DownloadTask task;
        synchronized (tasks) {
            task = tasks.remove(id);
        }
        if (task != null) {
            task.stop();
            // The file is deleted whether it is partial or complete, and no listener event is
            // sent.
            new File(task.taskInfo.folderPath, task.taskInfo.fileName).delete();
        }
    }
}
