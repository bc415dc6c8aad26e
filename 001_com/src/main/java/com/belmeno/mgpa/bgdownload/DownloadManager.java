/*
 * Wraps the ITkdDownloader obtained from TkdDownload so callers can start, pause, delete and query
 * downloads tagged with the business id "mgpa-down". init must run first, because every other
 * method dereferences tkdDownload, which stays null until then. Listeners are attached straight to
 * the downloader, and completion is judged both by the reported status and by the file on disk.
 */
package com.belmeno.mgpa.bgdownload;

import android.content.Context;

import com.tencent.tkd.downloader.DownloadInfo;
import com.tencent.tkd.downloader.DownloadListener;
import com.tencent.tkd.downloader.DownloadStatus;
import com.tencent.tkd.downloader.DownloadTaskInfo;
import com.tencent.tkd.downloader.ITkdDownloader;
import com.tencent.tkd.downloader.TkdDownload;
import com.tencent.tkd.downloader.TkdDownloaderConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Keep
public class DownloadManager {

    // 业务id
    public static final String BUSINESS_ID = "mgpa-down";

    /**
     * Set only by init.
     */
    ITkdDownloader tkdDownload;

    /**
     * 初始化
     *
     * @param context             上下文
     * @param autoResumeByWiFi    是否开启WIFI自动续传
     * @param maxDownloadCountSameTime 最大允许同时下载的任务
     */
    public void init(Context context, boolean autoResumeByWiFi, int maxDownloadCountSameTime) {
        TkdDownloaderConfig config = new TkdDownloaderConfig.Builder()
                .isAutoResumeByWiFi(autoResumeByWiFi)
                .maxDownloadCountSameTime(maxDownloadCountSameTime)
                .build();
        // Initialises the library with the application context rather than the passed context,
        // then keeps the downloader it hands back.
        TkdDownload.init(context.getApplicationContext(), config);
        tkdDownload = TkdDownload.downloader();
    }

    // 获取指定的下载任务
    public DownloadTaskInfo getDownload(String id) {
        return tkdDownload.getDownload(id);
    }

    // 获取本业务的所有下载任务
    public List<DownloadTaskInfo> getAllDownloads() {
        List<DownloadTaskInfo> filteredTaskInfoList = new ArrayList<>(); // 过滤后
        List<DownloadTaskInfo> downloadTaskInfoList = tkdDownload.getAllDownloadList(); // 原始
        // Only tasks whose businessId equals BUSINESS_ID are kept; packages built by
        // PreDownloadPkg use "mgpa-pre" and are therefore left out of this list.
        for (DownloadTaskInfo downloadTaskInfo : downloadTaskInfoList) {
            if (downloadTaskInfo.businessId.equals(BUSINESS_ID)) {
                filteredTaskInfoList.add(downloadTaskInfo);
            }
        }
        return filteredTaskInfoList;
    }

    // 注册下载结果的监听器
    public void registerListener(DownloadListener listener) {
        tkdDownload.addDownloadListener(listener);
    }

    // 取消监听
    public void unRegisterListener(DownloadListener listener) {
        tkdDownload.removeDownloadListener(listener);
    }

    // 开始下载
    public int statDownload(String url, String downloadPath) {
        DownloadInfo downloadInfo = new DownloadInfo.Builder(url)
                .businessId(BUSINESS_ID)
                .folderPath(downloadPath)
                .build();
        // The int from startDownload is returned unchanged.
        return tkdDownload.startDownload(downloadInfo);
    }

    // 暂停
    public void pauseDownload(String id) {
        tkdDownload.pauseDownload(id);
    }

    // 删除
    public void deleteDownload(String id) {
        tkdDownload.deleteDownload(id);
    }

    // 完成：状态为COMPLETE并且文件存在
    public boolean isFinish(String id) {
        // True only when the task exists, its status is COMPLETE and the file is present; for
        // example folderPath "/data/dl" and fileName "a.zip" give "/data/dl/a.zip", so a completed
        // task whose file was deleted reports false.
        DownloadTaskInfo downloadTaskInfo = tkdDownload.getDownload(id);
        if (downloadTaskInfo != null && downloadTaskInfo.downloadStatus == DownloadStatus.COMPLETE) {
            String filePath = downloadTaskInfo.folderPath + File.separator + downloadTaskInfo.fileName;
            return new File(filePath).exists();
        }
        return false;
    }


}
