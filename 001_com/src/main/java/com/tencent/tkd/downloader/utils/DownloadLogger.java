/*
 * Static front for logging: every call forwards to the current IDownloadLogger, which starts as a
 * delegate to Android's Log and can be swapped with setLogger.
 */
package com.tencent.tkd.downloader.utils;

import android.util.Log;

/**
 * 下载器日志工具类，只负责调用 {@link IDownloadLogger}并输出日志，实际处理逻辑
 * 要丢给 {@link IDownloadLogger} 来实现
 */
public final class DownloadLogger {
    /**
     * The default sink maps each level straight to the matching android.util.Log method, with the
     * same tag and text.
     */
    private static IDownloadLogger logger = new IDownloadLogger() {
        @Override
        public void d(String tag, String content) {
            Log.d(tag, content);
        }

        @Override
        public void e(String tag, String content, Throwable e) {
            Log.e(tag, content, e);
        }

        @Override
        public void e(String tag, String content) {
            Log.e(tag, content);
        }

        @Override
        public void i(String tag, String content) {
            Log.i(tag, content);
        }

        @Override
        public void w(String tag, String content) {
            Log.w(tag, content);
        }

        @Override
        public void w(String tag, Throwable e) {
            Log.w(tag, e);
        }
    };

    /**
     * Replaces the sink for all later calls from any class; passing null makes those calls throw
     * NullPointerException.
     */
    public static void setLogger(IDownloadLogger l) {
        logger = l;
    }

    public static void debug(String tag, String content) {
        logger.d(tag, content);
    }

    public static void error(String tag, String content, Throwable t) {
        logger.e(tag, content, t);
    }

    public static void warn(String tag, String content) {
        logger.w(tag, content);
    }

    /**
     * Logs an error without a throwable, routed to the two-argument e method.
     */
    public static void logError(String tag, String content) {
        logger.e(tag, content);
    }
}
