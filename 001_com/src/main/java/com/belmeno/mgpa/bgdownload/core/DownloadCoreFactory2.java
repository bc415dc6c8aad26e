/*
 * The always-available core that downloads through the ITkdDownloader held by
 * CommonDownloadFunction. Both its job and its downloader live in that shared singleton, so
 * fetching, pausing and size queries all work on state this class does not own. startFetch points
 * the singleton at this core and starts a pre-download from the SDK domain. start, resume and
 * startFetch are the same operation here, so start does not create a fresh job.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.strategy.DownloaderLibType;
import com.belmeno.mgpa.toolkit.util.LogUtil;
import com.tencent.tkd.downloader.ITkdDownloader;

/**
 * The SDK's own core (OWN): fetches the task list from the SDK domain and downloads it with the tkd
 * downloader through CommonDownloadFunction.
 */
public class DownloadCoreFactory2 extends DownloadCore {
    private static final String TAG = "MGPA-DownloadCoreOwn";

    private DownloadCoreFactory2() {
        super(DownloadManager.getContext());
    }

    public static DownloadCore getInstance() {
        return Holder.INSTANCE;
    }

    public static DownloadCoreFactory2 createInstance() {
        return new DownloadCoreFactory2();
    }

    @Override
    protected PreDownloadJob currentJob() {
        // Reads here go to the shared job rather than to the inherited field.
        return CommonDownloadFunction.getInstance().job;
    }

    @Override
    public DownloaderLibType getLibType() {
        return DownloaderLibType.OWN;
    }

    @Override
    public void start() {
        startFetch();
    }

    @Override
    public void startFetch() {
        String url = SdkDomainProvider.getSdkDomain();
        LogUtil.d(TAG, "[startFetch]: " + url);
        CommonDownloadFunction.getInstance().core = this;
        CommonDownloadFunction.getInstance().startPreDownload(url);
    }

    @Override
    public void pause() {
        stop();
    }

    @Override
    public void resume() {
        startFetch();
    }

    @Override
    public void stop() {
        ITkdDownloader downloader = CommonDownloadFunction.getInstance().downloader;
        if (downloader == null) {
            return;
        }
        try {
            for (PreDownloadPkg pkg : currentJob().getPkgMap().values()) {
                // Pauses each package by its url. One failing call ends the loop; the error is
                // logged and the later packages stay unpaused.
                downloader.pauseDownload(pkg.getDownloadInfo().url);
            }
        } catch (Throwable e) {
            LogUtil.error("[stop]", e);
        }
    }

    @Override
    public void deletePreDownloadFiles(String[] urls) {
        ITkdDownloader downloader = CommonDownloadFunction.getInstance().downloader;
        if (urls == null || downloader == null) {
            return;
        }
        try {
            for (String url : urls) {
                // Deletes the download and drops the package from the shared job. A throw stops at
                // that url and leaves the later urls untouched.
                downloader.deleteDownload(url);
                currentJob().getPkgMap().remove(url);
            }
        } catch (Throwable e) {
            LogUtil.error("[deletePreDownloadFiles]", e);
        }
    }

    @Override
    public String queryTask(boolean verbose) {
        // Verbose gives the full job summary with status and progress; otherwise it gives only the
        // package array.
        return verbose ? currentJob().getDownloadSummary() : currentJob().getPkgsJson();
    }

    @Override
    public long getDownloadedSize() {
        long sum = 0;
        for (PreDownloadPkg pkg : currentJob().getPkgMap().values()) {
            sum += pkg.downloadSize;
        }
        return sum;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void destroy() {
        stop();
    }

    private static class Holder {
        private static final DownloadCoreFactory2 INSTANCE = new DownloadCoreFactory2();
    }
}
