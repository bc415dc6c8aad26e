/*
 * Turns an internal PreDownloadJob and its PreDownloadPkg entries into public-field structures
 * that callers of getTasks can read. convertFrom copies the job's end reason, status, retry delay
 * and summary, and builds one PreDownloadPkgInfo for each package in the job's package map.
 */
package com.belmeno.mgpa.bgdownload;

import com.belmeno.mgpa.bgdownload.core.PreDownloadJob;
import com.belmeno.mgpa.bgdownload.core.PreDownloadPkg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 功能：描述后台预下载任务的结构
 */
@Keep
public class PreDownloadJobInfo {

    public List<PreDownloadPkgInfo> fileTasks;
    public EndReason endReason;
    public PreDownloadJobStatus status;
    public int retryDelaySeconds;
    public String jobSummary;

    private PreDownloadJobInfo(List<PreDownloadPkgInfo> fileTasks, EndReason endReason, PreDownloadJobStatus status, int retryDelaySeconds, String jobSummary) {
        this.fileTasks = fileTasks;
        this.endReason = endReason;
        this.status = status;
        this.retryDelaySeconds = retryDelaySeconds;
        this.jobSummary = jobSummary;
    }

    public static PreDownloadJobInfo convertFrom(PreDownloadJob job){
        // The list follows the iteration order of the package map's values; an empty map yields an
        // empty list.
        Collection<PreDownloadPkg> jobTasks = job.getPkgMap().values();
        List<PreDownloadPkgInfo> jobTaskInfos = new ArrayList<>(jobTasks.size());
        for (PreDownloadPkg jobTask : jobTasks) {
            jobTaskInfos.add(PreDownloadPkgInfo.convertFrom(jobTask));
        }
        return new PreDownloadJobInfo(jobTaskInfos, job.getEndReason(), job.getStatus(), job.getRetryDelaySeconds(),
                job.getJobSummary());
    }

    @Keep
    public static class PreDownloadPkgInfo {

        public String fileName;
        // 文件大小
        public long fileSize;
        // 文件md5
        public String md5;
        // 已下载的字节
        public long downloadSize;
        // 下载的百分比
        public int progress;
        // 存放到本地文件的位置
        public String folderPath;
        public PreDownloadPkg.DownloadStatus status;
        public String errorCode;

        public PreDownloadPkgInfo(String fileName, long fileSize, String md5, long downloadSize, int progress, String folderPath, PreDownloadPkg.DownloadStatus status, String errorCode) {
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.md5 = md5;
            this.downloadSize = downloadSize;
            this.progress = progress;
            this.folderPath = folderPath;
            this.status = status;
            this.errorCode = errorCode;
        }

        /**
         * Values are read once here, so this info does not follow later progress of the package it
         * came from.
         */
        public static PreDownloadPkgInfo convertFrom(PreDownloadPkg pkg){
            return new PreDownloadPkgInfo(pkg.getDownloadInfo().fileName, pkg.getFileSize(), pkg.getMd5(),
                    pkg.downloadSize, pkg.progress, pkg.getDownloadInfo().folderPath, pkg.getStatus(), pkg.errorCode);
        }
    }
}
