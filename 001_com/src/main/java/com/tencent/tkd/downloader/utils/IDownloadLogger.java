/*
 * Log output interface with debug, info, warning and error levels, optionally with a throwable.
 */
package com.tencent.tkd.downloader.utils;

/**
 * 下载器日志的实际输出
 */
public interface IDownloadLogger {
    void d(String tag, String content);

    void e(String tag, String content, Throwable e);

    void e(String tag, String content);

    void i(String tag, String content);

    void w(String tag, String content);

    void w(String tag, Throwable e);
}
