/*
 * Exception with an error code; DownloadTask uses the HTTP status of a refused response as the
 * code.
 */
package com.tencent.tkd.downloader.core;

/**
 * 带错误码的下载异常
 */
public class DownloadException extends Exception {
    public int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
