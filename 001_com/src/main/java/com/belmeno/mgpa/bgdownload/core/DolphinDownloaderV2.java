/*
 * Adapts the Dolphin engine, reached through DolphinDownloaderProxyV2, to the DownloadCore job
 * model. startFetch, resume, pause and stop only post runnables to mHandler, so the engine calls
 * and job updates they trigger run on that handler's thread. startFetch and resume also start
 * pollRunner, which keeps calling pollCallback. The engine answers through DolphinCallbackV2,
 * which turns each tracked update stage into one PreDownloadPkg named dolphinFile_<stage>, raises
 * its progress, and on success or error marks every package and ends the job with FOLLOW_END. The
 * flags downloading, startPending and fetchPending carry state from the runnables to the callback.
 */
package com.belmeno.mgpa.bgdownload.core;

import android.app.Service;

import com.belmeno.mgpa.bgdownload.EndReason;
import com.belmeno.mgpa.bgdownload.PreDownloadJobStatus;
import com.belmeno.mgpa.bgdownload.strategy.DownloaderLibType;
import com.belmeno.mgpa.bgdownload.strategy.dolphin.v2.DolphinObserver4TGPA_V2;
import com.belmeno.mgpa.bgdownload.strategy.dolphin.v2.UpdateStage;
import com.belmeno.mgpa.toolkit.util.AppDataUtil;
import com.belmeno.mgpa.toolkit.util.LogUtil;

import java.util.HashSet;
import java.util.Map;

public class DolphinDownloaderV2 extends DownloadCore implements ServiceLifecycle  {
    private static final String LOG_TAG = "TGPA-DolphinDownloaderV2";
    /**
     * Ordinals of the four update stages that become packages; reports for any other stage leave
     * the job untouched.
     */
    private final HashSet<Integer> updateStages = new HashSet<>(4);

    /**
     * Set by startRunner and cleared on success or error. onGetNewVersion returns it to the
     * engine, and while it is false that callback also cancels polling.
     */
    boolean downloading = false;
    /**
     * Makes the first onGetNewVersion after a resume send DOWNLOAD_START exactly once.
     */
    volatile boolean startPending = false;
    /**
     * Makes the first onGetNewVersion after a fetch or resume send INFO_FETCH_END exactly once.
     */
    volatile boolean fetchPending = false;

    // keeps polling the Dolphin callbacks every second while there are any
    private final Runnable pollRunner = new Runnable() {
        @Override
        public void run() {
            // The loop ends when pollCallback gives false, which includes the proxy's false for an
            // uninitialised engine or a thrown call; only startPoll restarts it.
            if (DolphinDownloaderProxyV2.getInstance().pollCallback()) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Fetches version information only: it starts the engine without setting downloading, so the
     * next onGetNewVersion returns false and removes pollRunner.
     */
    private final Runnable fetchRunner = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(LOG_TAG, "[mFetchRunner]");
            // When the service is closed, the job ends with NO_ALLOW and the engine is never
            // started.
            if (!PreDownloadService.isOpen()) {
                LogUtil.d(LOG_TAG, "[mFetchRunner]: BgPreDownload Service func is not open.");
                job.setStatus(PreDownloadJobStatus.FOLLOW_END);
                job.setEndReason(EndReason.NO_ALLOW);
                notifyJobStatus(PreDownloadJobStatus.FOLLOW_END, job);
                return;
            }
            fetchPending = true;
            job.setStatus(PreDownloadJobStatus.INFO_FETCH_START);
            notifyJobStatus(PreDownloadJobStatus.INFO_FETCH_START, job);

            DolphinDownloaderProxyV2.getInstance().startDolphin();
        }
    };
    private final Runnable startRunner = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(LOG_TAG, "[mStartRunner]");
            if (!PreDownloadService.isOpen()) {
                LogUtil.d(LOG_TAG, "[mStartRunner]: BgPreDownload Service func is not open.");
                job.setStatus(PreDownloadJobStatus.FOLLOW_END);
                job.setEndReason(EndReason.NO_ALLOW);
                notifyJobStatus(PreDownloadJobStatus.FOLLOW_END, job);
                return;
            }
            // Stops any running session before starting again, so resume restarts from a fresh
            // start.
            DolphinDownloaderProxyV2.getInstance().stopDolphin();
            // All three flags are set before startDolphin, so the callback that follows already
            // sees them.
            downloading = true;
            startPending = true;
            fetchPending = true;
            // Only a new job moves to INFO_FETCH_START here; a resumed job keeps its status, so
            // listeners do not see the fetch-start event again.
            if(job.getStatus() == PreDownloadJobStatus.JOB_CREATE) {
                job.setStatus(PreDownloadJobStatus.INFO_FETCH_START);
                notifyJobStatus(PreDownloadJobStatus.INFO_FETCH_START, job);
            }
            DolphinDownloaderProxyV2.getInstance().startDolphin();
        }
    };
    /**
     * pause and stop both post this runnable, so stop leaves the job in DOWNLOAD_PAUSE rather than
     * ending it.
     */
    private final Runnable stopRunner = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(LOG_TAG, "[mStopRunner]");
            DolphinDownloaderProxyV2.getInstance().stopDolphin();
            pauseAll();
            // The job status passed here is the DOWNLOAD_PAUSE that pauseAll has just set.
            notifyJobStatus(job.getStatus(), job);
        }
    };

    /**
     * Log level 0 is set only in debug builds. The observer is registered with the shared engine,
     * and the stage filter is filled before any callback can read it.
     */
    public DolphinDownloaderV2() {
        super(DownloadManager.getContext());

        if (AppDataUtil.isDebugMode()) {
            DolphinDownloaderProxyV2.getInstance().setLogLevel(0);
        }
        DolphinDownloaderProxyV2.getInstance().setObserver(new DolphinCallbackV2());
        updateStages.add(UpdateStage.kDownloadPD.ordinal());
        updateStages.add(UpdateStage.kResourceUpdate.ordinal());
        updateStages.add(UpdateStage.kSubpatchUpdate.ordinal());
        updateStages.add(UpdateStage.kPreDownload.ordinal());
    }

    @Override
    public DownloaderLibType getLibType() {
        return DownloaderLibType.KOG_V2;
    }

    @Override
    public void onCreate(Service preDownloadService, String content) {
        DolphinDownloaderProxyV2.getInstance().notifyCreate(preDownloadService);
    }

    @Override
    public void onDestroy(Service preDownloadService) {
        DolphinDownloaderProxyV2.getInstance().notifyDestroy();
    }

    @Override
    public void startFetch() {
        this.mHandler.post(this.fetchRunner);
        startPoll();
    }

    @Override
    public void pause() {
        this.mHandler.post(this.stopRunner);
    }

    @Override
    public void resume() {
        this.mHandler.post(this.startRunner);
        startPoll();
    }

    @Override
    public void stop() {
        this.mHandler.post(this.stopRunner);
    }

    @Override
    public void deletePreDownloadFiles(String[] taskNames) {

    }

    /**
     * Returns the job's package JSON whatever isFetch is.
     */
    @Override
    public String queryTask(boolean isFetch) {
        return this.job.getPkgsJson();
    }

    @Override
    public long getDownloadedSize() {
        return totalDownloaded();
    }

    /**
     * DownloadCoreChooser calls this, so when the Dolphin classes are missing, this core is passed
     * over.
     */
    @Override
    public boolean isAvailable() {
        return DolphinDownloaderProxyV2.getInstance().isInitSuccess();
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns null and adds nothing when there is nothing to download. The job total is taken only
     * from the first package created while the total is 0; for example, allSize 512000 sets the
     * total to 512000, and later stages do not change it.
     */
    private PreDownloadPkg createPkg(int updateStage, long allSize, long needDownloadSize, String versionTag) {
        if (needDownloadSize <= 0) {
            return null;
        }
        String name = pkgName(updateStage);
        PreDownloadPkg preDownloadPkg = new PreDownloadPkg(name, "", name, needDownloadSize, "", false);
        this.job.addPkg(preDownloadPkg);
        if (this.job.getTotalSize() == 0) {
            this.job.setTotalSize(allSize);
        }
        return preDownloadPkg;
    }

    /**
     * For example, stage ordinal 3 gives "dolphinFile_3".
     */
    private String pkgName(int updateStage) {
        String name = "dolphinFile";
        return name + '_' + updateStage;
    }

    /**
     * Ignores an unknown stage and any value not larger than the stored downloadSize, so progress
     * only grows. The percent is current*100/fileSize, e.g. 30720 of 102400 gives 30. retryCount
     * holds the last logged percent, so a checkpoint is appended when progress moves at least 10
     * points: 0 to 12 logs "_12", 19 does not, 22 does.
     */
    private void updateProgress(int updateStage, long allSize, long currentDownloadSize) {
        String name = pkgName(updateStage);
        PreDownloadPkg preDownloadPkg = this.job.getPkg(name);
        if (preDownloadPkg == null) {
            return;
        }
        if(preDownloadPkg.downloadSize >= currentDownloadSize) {
            return;
        }
        preDownloadPkg.downloadSize = currentDownloadSize;
        preDownloadPkg.progress = (int) (currentDownloadSize * 100 / preDownloadPkg.getFileSize());
        if (preDownloadPkg.progress - preDownloadPkg.retryCount >= 10) {
            preDownloadPkg.retryCount = preDownloadPkg.progress;
            preDownloadPkg.detailBuffer.append("_").append(preDownloadPkg.progress);
            preDownloadPkg.logBuffer.append("_").append("d");
        }
        preDownloadPkg.setStatus(PreDownloadPkg.DownloadStatus.PROGRESS);
        // The package was just set to PROGRESS, so each accepted update sends the current job
        // status to listeners.
        if (job.hasPkgInStatus(PreDownloadPkg.DownloadStatus.PROGRESS)) {
            notifyJobStatus(job.getStatus(), job);
        }
    }

    /**
     * Marks every package FAILED and reports each one with the error code. The end reason is
     * APK_TOO_OLD only for that one code and DOWNLOAD_ERROR for the rest. It does not notify;
     * onError does that afterwards.
     */
    private void finishWithError(long errorCode) {
        for (Map.Entry<String, PreDownloadPkg> entry : job.getPkgMap().entrySet()) {
            PreDownloadPkg pkg = entry.getValue();
            pkg.setStatus(PreDownloadPkg.DownloadStatus.FAILED);
            pkg.detailBuffer.append("_").append(pkg.progress);
            pkg.logBuffer.append("_").append("f");
            DownloadReporter.report("0", pkg, "", 0L, "0", String.valueOf(errorCode), "", pkg.downloadSize);
        }
        job.setStatus(PreDownloadJobStatus.FOLLOW_END);
        job.setEndReason(errorCode == DolphinObserver4TGPA_V2.CU_ERROR_DOLPHINVERSION_ERROR_LAUNCH_BY_TGPA_BUT_APK_TOO_OLD ? EndReason.APK_TOO_OLD : EndReason.DOWNLOAD_ERROR);
    }

    /**
     * Sets every package to 100 and COMPLETE. The kDownloadPD package keeps its last reported
     * downloadSize, while the others are set to their full file size. The end reason is NO_TASKS
     * when the job has no download tasks.
     */
    private void completeAll() {
        for (Map.Entry<String, PreDownloadPkg> entry : job.getPkgMap().entrySet()) {
            PreDownloadPkg pkg = entry.getValue();
            pkg.progress = 100;
            if (!pkgName(UpdateStage.kDownloadPD.ordinal()).equals(pkg.getFileName())) {
                pkg.downloadSize = pkg.getFileSize();
            }
            pkg.detailBuffer.append("_").append(pkg.progress);
            pkg.logBuffer.append("_").append("c");
            pkg.setStatus(PreDownloadPkg.DownloadStatus.COMPLETE);
            DownloadReporter.report("0", pkg, "", 0L, "1", "", "", pkg.downloadSize);
        }
        job.setEndReason(job.hasDownloadTasks() ?  EndReason.DOWNLOAD_COMPLETE : EndReason.NO_TASKS);
        job.setStatus(PreDownloadJobStatus.FOLLOW_END);
    }

    /**
     * Sums downloadSize over all packages, in the same byte units the package sizes are stored in.
     */
    private long totalDownloaded() {
        long sum = 0;
        for (Map.Entry<String, PreDownloadPkg> entry : job.getPkgMap().entrySet()) {
            PreDownloadPkg pkg = entry.getValue();
            sum += pkg.downloadSize;
        }
        return sum;
    }


    private void startPoll() {
        this.mHandler.post(this.pollRunner);
    }

    /**
     * Only PROGRESS or START packages become PAUSE; completed or failed ones keep their status.
     */
    private void pauseAll() {
        for (Map.Entry<String, PreDownloadPkg> entry : job.getPkgMap().entrySet()) {
            PreDownloadPkg pkg = entry.getValue();
            if (pkg.getStatus() == PreDownloadPkg.DownloadStatus.PROGRESS || pkg.getStatus() == PreDownloadPkg.DownloadStatus.START) {
                pkg.setStatus(PreDownloadPkg.DownloadStatus.PAUSE);
            }
        }
        job.setStatus(PreDownloadJobStatus.DOWNLOAD_PAUSE);
    }

    private class DolphinCallbackV2 implements DolphinObserver4TGPA_V2 {

        @Override
        public boolean onGetNewVersion(int updateStage, long remoteTotalSize, long currentDownloadSize, String versionTag) {
            LogUtil.debug("[onGetNewVersion]:updateStage:%d remoteSize:%d needDownloadSize:%d versionTag: %s",
                    updateStage, remoteTotalSize, currentDownloadSize, versionTag);
            if (!updateStages.contains(updateStage)) {
                LogUtil.debug("[onGetNewVersion]:updateStage is ignore");
                return true;
            }
            // In fetch-only mode, polling stops once version info has arrived.
            if (!downloading) {
                mHandler.removeCallbacks(pollRunner);
            }
            PreDownloadPkg running = job.getPkg(pkgName(updateStage));
            // Engine sizes are scaled by 1024 before use. A stored package is replaced only when
            // its file size is smaller than the new requirement: a stored 1048576 against a
            // reported 2048 (2097152) is replaced, while an equal or smaller requirement keeps the
            // old package and its progress.
            if (running == null || running.getFileSize() < currentDownloadSize * 1024) {
                if (running != null) {
                    // 存在预下载任务，但文件大小小于当前要预下载的大小。则移除之前的任务，重新创建一个新的
                    LogUtil.d(LOG_TAG,"[onGetNewVersion]: Exist Pre Pkg and downloadSize is less. Remove It");
                    job.removePkg(running.getFileName());
                }
                PreDownloadPkg pkg = createPkg(updateStage, remoteTotalSize * 1024, currentDownloadSize * 1024, versionTag);
                if(pkg != null) {
                    // A new package is reported with 0 bytes downloaded.
                    DownloadReporter.report("0", pkg, "", 0L, "1", "", "", 0L);
                }
            }
            if (fetchPending) {
                fetchPending = false;
                notifyJobStatus(PreDownloadJobStatus.INFO_FETCH_END, job);
            }
            job.hasPkgInStatus(PreDownloadPkg.DownloadStatus.START);
            if (startPending) {
                notifyJobStatus(PreDownloadJobStatus.DOWNLOAD_START, job);
                startPending = false;
            }
            // True only during a real download started by startRunner; after a fetch alone, it is
            // false.
            return downloading;
        }

        @Override
        public void onProgress(int updateStage, int versionCurStage, long currentDownloadSize, long newVersionTotalSize) {
            LogUtil.debug("TGPA-DolphinDownloaderV2 [onProgress]: updateStage:%d versionCurStage:%d needDownloadSize:%d downloadedSize: %d",
                    updateStage, versionCurStage, currentDownloadSize, newVersionTotalSize);
            if (versionCurStage != 95) {
                return;
            }
            if (!updateStages.contains(updateStage)) {
                return;
            }
            // updateProgress reads only its third argument, so newVersionTotalSize scaled by 1024
            // becomes the downloaded byte count compared and stored.
            updateProgress(updateStage, currentDownloadSize * 1024, newVersionTotalSize * 1024);
        }

        @Override
        public void onSuccess(String versionTag) {
            LogUtil.debug("TGPA-DolphinDownloaderV2 [onSuccess]");
            downloading = false;
            // The total is reported before completeAll overwrites downloadSize with file sizes, so
            // it carries the byte counts last received from the engine.
            DownloadReporter.report("0", null, "totalTAG", 0, "1", "", "", totalDownloaded());
            completeAll();
            mHandler.removeCallbacks(pollRunner);
            notifyJobStatus(PreDownloadJobStatus.FOLLOW_END, job);
        }

        @Override
        public void onError(long errorCode) {
            LogUtil.debug("TGPA-DolphinDownloaderV2[onError]: " + errorCode);
            // for this error code the download is only not continued, the job state stays as it is
            if (errorCode == 221249538L) {
                LogUtil.d(LOG_TAG, " [onError]: just do not continue download");
                return;
            }
            // Stays empty for every error code except the APK-too-old one, and goes into the total
            // report.
            String otherReasons = "";
            if (errorCode == DolphinObserver4TGPA_V2.CU_ERROR_DOLPHINVERSION_ERROR_LAUNCH_BY_TGPA_BUT_APK_TOO_OLD) {
                LogUtil.d(LOG_TAG, "[onError]: APK too old.");
                otherReasons = "apk too old";
            }
            downloading = false;
            // As on success, the total is reported before the packages are marked failed.
            DownloadReporter.report("0", null, "totalTAG", 0, "0", String.valueOf(errorCode), otherReasons, totalDownloaded());
            finishWithError(errorCode);
            mHandler.removeCallbacks(pollRunner);
            notifyJobStatus(PreDownloadJobStatus.FOLLOW_END, job);
        }
    }
}
