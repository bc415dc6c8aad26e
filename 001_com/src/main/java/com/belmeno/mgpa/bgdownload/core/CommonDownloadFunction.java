/*
 * Runs one background pre-download job as a process-wide singleton. startPreDownload queues a
 * fetch of the package list for a URL; a successful fetch replaces job and queues downloadTask.
 * downloadTask checks for tasks, disk space and network, then hands each pending package to a
 * lazily built downloader. The downloader calls back into onDownloadStatusChanged, which updates
 * the matching package, verifies and moves finished files, reports each step and forwards progress
 * to the callback registry. When every package is COMPLETE or FAILED, the end reason is set and
 * FOLLOW_END goes to core.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.BgPreDownloadManager;
import com.belmeno.mgpa.bgdownload.CtrlRole;
import com.belmeno.mgpa.bgdownload.EndReason;
import com.belmeno.mgpa.bgdownload.PreDownloadJobStatus;
import com.belmeno.mgpa.toolkit.util.AppUtil;
import com.belmeno.mgpa.toolkit.util.DeviceUtil;
import com.belmeno.mgpa.toolkit.util.FileUtil;
import com.belmeno.mgpa.toolkit.util.LogUtil;
import com.tencent.tkd.downloader.DownloadListener;
import com.tencent.tkd.downloader.DownloadStatus;
import com.tencent.tkd.downloader.DownloadTaskInfo;
import com.tencent.tkd.downloader.ITkdDownloader;
import com.tencent.tkd.downloader.TkdDownload;
import com.tencent.tkd.downloader.TkdDownloaderConfig;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class CommonDownloadFunction implements DownloadListener {

    /**
     * Built on the first successful ensureDownloader call and reused after that; it stays null
     * while building fails, so the next call tries again.
     */
    ITkdDownloader downloader;
    /** The core that started the job; its listeners hear the job's states. */
    DownloadCore core;
    /**
     * Time in milliseconds of the last throttled progress broadcast; notifyProgress compares the
     * current time against it.
     */
    private long lastNotifyTime = 0L;

    /**
     * Starts empty and is replaced wholesale by TaskFetchCallback.onSuccess after each successful
     * fetch; the methods here read the field anew on each use.
     */
    PreDownloadJob job = new PreDownloadJob();

    /**
     * One shared fetch runnable: each startPreDownload call overwrites its url and follow-up task
     * before queuing it, and the runnable reads url only when it runs, so the most recently set
     * values are the ones used.
     */
    private final FetchTaskRunnable fetchTask = new FetchTaskRunnable(this);
    /**
     * Queued by TaskFetchCallback after a successful fetch. Each failed gate records an end reason
     * and returns without changing job status or starting downloads; because of the order, an
     * empty job ends as NO_TASKS before space or network are checked.
     */
    private final RunnableTask        downloadTask = new RunnableTask() {
        @Override
        public void run() {
            LogUtil.d("MGPA-CommonDownloadFunction", "[DownloadTask]: execute downloadTask");
            try {
                if (!job.hasTasks()) {
                    LogUtil.d("MGPA-CommonDownloadFunction", "[startDownload]: no tasks.");
                    job.setEndReason(EndReason.NO_TASKS);
                    return;
                }
                if (!hasEnoughSpace()) {
                    LogUtil.d("MGPA-CommonDownloadFunction", "[startDownload]: don't enough space");
                    job.setEndReason(EndReason.NO_SPACE);
                    return;
                }

                // 不允许使用移动网络时，必须连接WiFi才能下载
                if (!BgPreDownloadManager.mConfig.isCanMobileNet()
                        && !DeviceUtil.isWifiConnect()) {
                    LogUtil.d("MGPA-CommonDownloadFunction", "[startDownload]: no allow download without WiFi.");
                    job.setEndReason(EndReason.INCORRECT_NETWORK);
                    return;
                }

                startDownloads();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Runs fetchTask, and later downloadTask, which the fetch callback queues here.
     */
    final DownloadManager taskExecutor = new DownloadManager();

    final TaskFetcher fetcher = new TaskFetcher();

    /**
     * The holder class defers creating the singleton until the first call, and class
     * initialization makes that creation happen once across threads.
     */
    public static CommonDownloadFunction getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CommonDownloadFunction INSTANCE = new CommonDownloadFunction();
    }

    private CommonDownloadFunction() {
    }

    /**
     * Sends the job summary at once when atomic is true, otherwise at most once per 1000 ms. With
     * a broadcast at t=0, a PROGRESS event at t=400 is dropped and one at t=1000 is sent. FAILED
     * and COMPLETE pass atomic, so the final state of a package is never dropped by throttling.
     */
    private void notifyProgress(Boolean atomic) {
        if (atomic || System.currentTimeMillis() - lastNotifyTime >= 1000) {
            lastNotifyTime = System.currentTimeMillis();
            PreDownloadCallbackRegistry.getInstance()
                    .notifyCurrentBgDownloadInfo(job.getDownloadSummary()); // 进度变化，回调
        }
    }

    /**
     * Returns false whenever the configured control role is NONE, even if a downloader already
     * exists, which stops both new downloads and event handling. The downloader runs one download
     * at a time. If the SDK lacks an optional builder setting, the Error is logged and the
     * downloader is built with whichever options were set before it. The configured speed limit is
     * multiplied by 1024 before it is passed on. Any Throwable while building returns false and
     * leaves downloader null.
     */
    private boolean ensureDownloader() {
        try {
            if (BgPreDownloadManager.mConfig.getCtrlRole() == CtrlRole.NONE) {
                LogUtil.d("MGPA-CommonDownloadFunction", "[ensureTkdDownloader]: fail by CtrlRole = NONE");
                return false;
            }
            if (downloader == null) {
                TkdDownloaderConfig.Builder downloaderConf = new TkdDownloaderConfig.Builder()
                        .maxDownloadCountSameTime(1); // 最大同时下载数是1
                try {
                    downloaderConf
                            .isSingleSlice(true) // 不开多线程
                            .isAutoResumeByWiFi(BgPreDownloadManager.mConfig.isAutoResumeByWiFi())
                            .limitedSpeed(BgPreDownloadManager.mConfig.getLimitedSpeed() * 1024L);
                } catch (Error err) {
                    LogUtil.e("MGPA-CommonDownloadFunction", "[PreDownloadPkg]: download sdk not support: " +
                            "single slice / auto resume by WiFi / limited speed config.");
                }
                downloader = TkdDownload.downloader(AppUtil.getAppContext(), downloaderConf.build());
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("MGPA-CommonDownloadFunction", "[Downloader]: get fail");
            return false;
        }
    }

    /**
     * 保证可用空间加上已下载文件大小不小于要下载包空间的2倍
     */
    private boolean hasEnoughSpace() {
        final long freeSpace = DefaultPathProvider.getFreeSpace();
        long fileSize = FileUtil.getFileSize(new File(DefaultPathProvider.getDownloadPath()));
        return (job.getTotalSize() * 2) <= freeSpace + fileSize;
    }

    /**
     * Updates the job before notifying core, so listeners that read the job see the new status;
     * with no core, the change is only stored.
     */
    void setJobStatus(PreDownloadJobStatus status) {
        job.setJobStatus(status);
        if (core != null) {
            core.notifyJobStatus(status, job);
        }
    }

    /**
     * The job ends once every package is COMPLETE or FAILED: DOWNLOAD_ERROR if any failed.
     */
    private void checkJobEnd() {
        // Returns on the first package still pending. A job with no packages passes the loop and
        // is ended at once.
        for (PreDownloadPkg pkg : job.getPkgMap().values()) {
            if (pkg.getStatus() != PreDownloadPkg.DownloadStatus.COMPLETE
                    && pkg.getStatus() != PreDownloadPkg.DownloadStatus.FAILED) {
                return;
            }
        }
        job.setEndReason(job.hasPkgInStatus(PreDownloadPkg.DownloadStatus.FAILED)
                ? EndReason.DOWNLOAD_ERROR : EndReason.DOWNLOAD_COMPLETE);
        setJobStatus(PreDownloadJobStatus.FOLLOW_END);
    }

    /**
     * 通知总进度变了
     */
    private void notifyTotalProgress() {
        PreDownloadCallbackRegistry.getInstance()
                .onTotalProgressChange(job.getTotalProgress());
    }

    /**
     * Removing the listener before adding it keeps a single registration when downloads are
     * started again. Packages already COMPLETE or FAILED are skipped, and a non-zero start code
     * marks a package FAILED. The second pass matches the downloader's tasks by URL against the
     * package map's keys. A package the downloader reports complete, and whose file exists, is set
     * to COMPLETE at 100%, overriding the PROGRESS set above. checkJobEnd then ends the job at
     * once if nothing is left pending.
     */
    private void startDownloads() {
        if (!ensureDownloader()) { //下载器有错，不能下载
            return;
        }
        downloader.removeDownloadListener(this);
        downloader.addDownloadListener(this); //注册下载器事件
        setJobStatus(PreDownloadJobStatus.DOWNLOAD_START);

        Iterator<Map.Entry<String, PreDownloadPkg>> iterator = job.getPkgMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PreDownloadPkg> next = iterator.next();
            PreDownloadPkg pkg = next.getValue();

            if(pkg.getStatus() == PreDownloadPkg.DownloadStatus.COMPLETE
                    || pkg.getStatus() == PreDownloadPkg.DownloadStatus.FAILED)
                continue;

            int code = downloader.startDownload(pkg.getDownloadInfo()); //向下载器插入要下载的包
            LogUtil.e("MGPA-CommonDownloadFunction", "[tkdStartDownload]: start code: " + code);
            if (0 != code) {
                pkg.setStatus(PreDownloadPkg.DownloadStatus.FAILED);
            }
            else {
                pkg.setStatus(PreDownloadPkg.DownloadStatus.PROGRESS);
            }
        }

        // 扫一遍 如果包已经下载完成了，并且文件存在，标记为完成
        for(DownloadTaskInfo dti : downloader.getAllDownloadList()) {
            PreDownloadPkg pkg = job.getPkgMap().get(dti.url);
            if(pkg == null)
                continue;

            if(dti.downloadStatus == DownloadStatus.COMPLETE) {

                if (FileUtil.checkFileExsits(dti.folderPath + File.separator + dti.fileName)) {
                    LogUtil.d("MGPA-CommonDownloadFunction", "[tkdStartDownload]: " + dti.fileName + " tkd download complete, and file exist");
                    pkg.progress = 100; //下载完成
                    pkg.setStatus(PreDownloadPkg.DownloadStatus.COMPLETE);
                }
            }
        }
        checkJobEnd();
    }

    /**
     * synchronized keeps the url and task writes of concurrent callers from interleaving; the
     * fetch itself runs later on taskExecutor and reads both fields at that time.
     */
    public synchronized void startPreDownload(final String url) {
        fetchTask.url = url;
        fetchTask.setTask(downloadTask);
        taskExecutor.execute(fetchTask);
    }


    /***
     * 下载状态变化回调函数。控制下载逻辑，更新整个预下载的状态信息。
     */
    @Override
    public void onDownloadStatusChanged(DownloadStatus status, DownloadTaskInfo task) {
        if (task == null || status == null) {
            return;
        }

        if (!ensureDownloader()) {
            return;
        }
        try {
            PreDownloadPkg pkg = job.getPkgByUrl(task.url); //判断任务是否是自己的
            if (pkg == null) { //不是自己的，终止（PreDownloadJob这个类管理了下载包的信息）
                LogUtil.w("MGPA-CommonDownloadFunction", "[onDownloadStatusChanged]: "
                        + "task not in PreDownloadJob :" + task.fileName + " deleted.");
                return;

            }

            boolean atomic = false;

            LogUtil.debug("MGPA-CommonDownloadFunction[onDownloadStatusChanged]: fileName: %s; status: %s; progress: %s; speed: %s",
                    new Object[]{task.fileName, status, task.progress, DefaultPathProvider.formatSpeed(task.speed)});

            // Empty when the downloader gives no error detail; the COMPLETE case may overwrite it
            // with its own codes.
            String errCode = task.errorDetail != null ? String.valueOf(task.errorDetail.errCode) : "";
            String success = "1";

            switch (status) {
                case CREATE:
                    pkg.progress = task.progress;
                    pkg.downloadSize = task.downloadedSize;
                    pkg.setStatus(PreDownloadPkg.DownloadStatus.CREATED);
                    break;
                case START:
                    // detailBuffer collects the progress seen at each event. logBuffer collects a
                    // one-letter trace: s start, p pause, f fail, d progress milestone, c checksum
                    // match.
                    pkg.detailBuffer.append("_").append(task.progress);
                    pkg.logBuffer.append("_").append("s");
                    pkg.setStatus(PreDownloadPkg.DownloadStatus.START);
                    pkg.progress = task.progress;
                    pkg.downloadSize = task.downloadedSize;
                    notifyTotalProgress();

                    DownloadReporter.report("0", pkg, "", task.speed, success, errCode, "");
                    break;
                case PAUSE:
                    pkg.detailBuffer.append("_").append(task.progress);
                    pkg.logBuffer.append("_").append("p");
                    pkg.progress = task.progress;
                    pkg.downloadSize = task.downloadedSize;
                    pkg.setStatus(PreDownloadPkg.DownloadStatus.PAUSE);
                    notifyTotalProgress();

                    DownloadReporter.report("0", pkg, "", task.speed, success, errCode, "");
                    break;
                case FAILED:
                    LogUtil.e("MGPA-CommonDownloadFunction", task.fileName + " download failed!!!  " + errCode);
                    pkg.detailBuffer.append("_").append(task.progress);
                    pkg.logBuffer.append("_").append("f");
                    pkg.progress = task.progress;
                    pkg.downloadSize = task.downloadedSize;
                    pkg.errorCode = errCode;
                    pkg.setStatus(PreDownloadPkg.DownloadStatus.FAILED);
                    atomic = true;
                    notifyTotalProgress();

                    DownloadReporter.report("0", pkg, "", task.speed, "0", errCode, "");
                    break;
                case PROGRESS:
                    pkg.setStatus(PreDownloadPkg.DownloadStatus.PROGRESS);
                    pkg.downloadSize = task.downloadedSize;
                    // Repeated events at the same percentage only refresh the size and status.
                    if (pkg.progress != task.progress) {
                        pkg.progress = task.progress;
                        notifyTotalProgress();
                        // retryCount holds the last recorded milestone here. A value is recorded
                        // on a multiple of 10 or on a jump of more than 10 past the last one:
                        // after 30, a 35 is skipped but a 41 is recorded.
                        if (task.progress % 10 == 0 || task.progress > pkg.retryCount + 10) {
                            pkg.retryCount = task.progress;
                            pkg.detailBuffer.append("_").append(task.progress);
                            pkg.logBuffer.append("_").append("d");
                        }

                    }
                    break;
                case COMPLETE:
                    pkg.detailBuffer.append("_").append(task.progress);
                    pkg.progress = task.progress;
                    pkg.downloadSize = task.downloadedSize;
                    pkg.setStatus(PreDownloadPkg.DownloadStatus.COMPLETE);
                    atomic = true;
                    boolean result = false;
                    File file = new File(pkg.getDownloadInfo().folderPath, pkg.getDownloadInfo().fileName);
                    String md5 = FileUtil.calcMD5(file);
                    // The file counts as good only when its MD5 matches the package's, ignoring
                    // case; a null hash counts as a mismatch.
                    if (md5 != null && md5.equalsIgnoreCase(pkg.getMd5())) {
                        pkg.logBuffer.append("_").append("c");
                        File md5File = new File(AppUtil.getAppExFilesDir() + File.separator + pkg.path, pkg.getDownloadInfo().fileName);
                        LogUtil.d("MGPA-CommonDownloadFunction", "[onDownloadStatusChanged]: " + task.fileName + " download hotfix complete. now move to dest path: " + md5File.getPath());

                        // Any file already at the destination is deleted and the parent folders
                        // are created before the rename. A failed rename sets error -1003 but
                        // leaves the package COMPLETE and success as 1.
                        if (md5File.exists()) {
                            md5File.delete();
                        }
                        md5File.getParentFile().mkdirs();
                        result = file.renameTo(md5File);
                        LogUtil.d("MGPA-CommonDownloadFunction", "[onDownloadStatusChanged]: rename file " + result);
                        if (!result) {
                            errCode = "-1003";
                        } else {
                            errCode = "";
                        }
                    }
                    else {
                        // A mismatched file is deleted, and the package becomes FAILED with error
                        // -1002 and success 0, so it counts toward DOWNLOAD_ERROR once all
                        // packages finish.
                        LogUtil.d("MGPA-CommonDownloadFunction", "[onDownloadStatusChanged]: " + task.fileName + " download complete. but md5 is error,so delete.");
                        file.delete();
                        pkg.setStatus(PreDownloadPkg.DownloadStatus.FAILED);
                        pkg.logBuffer.append("_").append("f");
                        errCode = "-1002";
                        success = "0";
                    }
                    notifyTotalProgress();

                    DownloadReporter.report("0", pkg, "", task.speed, success, errCode, "");
                    break;
                default:
                    break;
            }

            notifyProgress(atomic);
            if (atomic) {
                checkJobEnd();
            }
        } catch (Exception e) {
            // Exceptions while handling an event are printed and dropped instead of being passed
            // back to the downloader.
            e.printStackTrace();
        }
    }

}
