package com.tencent.tkd.downloader.extension;

import com.tencent.tkd.downloader.core.DownloadTask;

/**
 * 下载请求拦截扩展接口
 */
public interface RequestInterceptor {
    /**
     * 处理下载请求
     * 
     * @param task 下载任务
     * @return 处理后的下载任务
     */
    DownloadTask intercept(DownloadTask task);
}
