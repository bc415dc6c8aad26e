/*
 * Base for each pre-download library: it owns the current PreDownloadJob, a main-thread Handler
 * and a copy-on-write listener list. Subclasses supply fetching, pausing and sizes. start replaces
 * the job with a fresh one and resumes, startFollow resumes the same job, and updateTask only
 * fetches. Every status change goes through notifyJobStatus, which gives each listener a
 * PreDownloadJobInfo snapshot and then sends the job's JSON summary to the outside callback.
 */
package com.belmeno.mgpa.bgdownload.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belmeno.mgpa.bgdownload.PreDownloadJobInfo;
import com.belmeno.mgpa.bgdownload.PreDownloadJobStatus;
import com.belmeno.mgpa.bgdownload.IPreDownloadJobListener;
import com.belmeno.mgpa.bgdownload.strategy.DownloaderLibType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One pre-download library behind the manager. start begins a new job, startFollow goes on with
 * the current one, updateTask only fetches what there is to download.
 */
public abstract class DownloadCore implements PreDownloadController {
    protected final Context mContext;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected PreDownloadJob job = new PreDownloadJob();
    /**
     * Copy-on-write, so notifyJobStatus can iterate while listeners are added or removed from
     * other threads.
     */
    private final List<IPreDownloadJobListener> listeners = new CopyOnWriteArrayList<>();

    public DownloadCore(Context context) {
        mContext = context;
    }

    public abstract DownloaderLibType getLibType();

    public abstract void startFetch();

    public abstract long getDownloadedSize();

    public abstract boolean isAvailable();

    public DownloaderLibType getDownloaderType() {
        return getLibType();
    }

    /**
     * Subclasses may return a job kept elsewhere; getTasks and getTotalSize read through here, not
     * through the field.
     */
    protected PreDownloadJob currentJob() {
        return job;
    }

    public PreDownloadJobInfo getTasks() {
        return PreDownloadJobInfo.convertFrom(currentJob());
    }

    @Override
    public long getTotalSize() {
        return currentJob().getTotalSize();
    }

    public void registerListener(IPreDownloadJobListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(IPreDownloadJobListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        job = new PreDownloadJob();
        resume();
    }

    public void startFollow() {
        resume();
    }

    public void updateTask() {
        startFetch();
    }

    protected void notifyJobStatus(PreDownloadJobStatus status, PreDownloadJob job) {
        PreDownloadJobInfo info = PreDownloadJobInfo.convertFrom(job);
        info.status = status;
        for (IPreDownloadJobListener listener : listeners) {
            listener.onJobStatusChanged(status, info);
        }
        PreDownloadCallbackRegistry.getInstance().notifyCurrentBgDownloadInfo(job.getDownloadSummary());
    }
}
