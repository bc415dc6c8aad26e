/*
 * Shared no-op behaviour for cores whose library is not shipped. Fetching only logs a warning, and
 * resuming goes through that same logging fetch. Pause, stop, delete and destroy do nothing, the
 * downloaded size is always 0, and a query returns the package list of the job that DownloadCore
 * created.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.toolkit.util.LogUtil;

/**
 * A core for an outside downloader library that the game does not ship: it reports itself
 * unavailable, so DownloadCoreChooser passes it over, and does nothing if driven anyway.
 */
abstract class AbsentLibDownloadCore extends DownloadCore {

    AbsentLibDownloadCore() {
        super(DownloadManager.getContext());
    }

    @Override
    public void startFetch() {
        LogUtil.w("MGPA-DownloaderStrategy", getLibType() + " library is absent");
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // Only logs again, because startFetch here does nothing else.
        startFetch();
    }

    @Override
    public void stop() {
    }

    @Override
    public void deletePreDownloadFiles(String[] urls) {
    }

    @Override
    public String queryTask(boolean verbose) {
        return job.getPkgsJson();
    }

    @Override
    public long getDownloadedSize() {
        return 0;
    }

    @Override
    public void destroy() {
    }
}
