/*
 * Factory that gives a new connection for each download run.
 */
package com.tencent.tkd.downloader.network;

/**
 * 下载连接管理器，创建下载连接
 */
public interface IDownloadConnectionManager {
    IDownloadConnection newDownloadConnection();
}
