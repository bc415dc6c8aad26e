/*
 * Converts exceptions from the network and file layers into integer error codes and renders stack
 * traces as strings. getErrorCode first checks the exception type, then falls back to keywords in
 * the uppercased message, and returns -1 if neither matches. getStackTraceString reuses one shared
 * buffer under the class lock.
 */
package com.tencent.tkd.downloader.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.ClosedChannelException;

import javax.net.ssl.SSLException;

import com.tencent.tkd.downloader.core.DownloadException;

/**
 * 异常处理工具类，提供错误码转换和堆栈跟踪获取功能
 */
public final class ExceptionUtils {
    /**
     * Shared by all calls to getStackTraceString and reset each time; the synchronized method
     * keeps concurrent callers from mixing their output.
     */
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream(8192);


    // 根据 OKHttp 以及 HTTPClient Httpurlconnection 抛出的异常进行转换
    public static int getErrorCode(Exception e) {
        String errorMessage = e.getMessage();

        // 优先检查DownloadException，因为它包含精确的错误码信息
        if (e instanceof DownloadException) {
            // A DownloadException keeps the code it was built with, so codes set upstream pass
            // through unchanged.
            return ((DownloadException) e).errorCode;
        } else if (e instanceof FileNotFoundException) {
            return -110000;
        } else if (e instanceof UnknownHostException) {
            return -100300;
        } else if (e instanceof SocketTimeoutException) {
            return -100100;
        } else if (e instanceof SSLException) {
            return -120000;
        } else if (e instanceof ConnectException) {
            return -100400;
        } else if (e instanceof MalformedURLException) {
            return -100200;
        } else if (e instanceof ClosedChannelException) {
            return -300002;
        } else if (e instanceof ProtocolException) {
            return -400002;
        }

        // Example: an IOException with the message "write failed: ENOSPC (No space left on
        // device)" matches no type check. It is uppercased, skips OFFSET and hits ENOSPC,
        // returning -300010. A null or empty message goes straight to -1.
        if (!TextUtils.isEmpty(errorMessage)) {
            errorMessage = errorMessage.toUpperCase();
            Integer code = null;
            // Checked first, so a message containing OFFSET wins over any later keyword in the
            // same text.
            if (errorMessage.contains("OFFSET")) {
                code = -100001;
            } else if(errorMessage.contains("ENOSPC") || errorMessage.contains("NO SPACE LEFT")) {
                code = -300010;
            } else if (errorMessage.contains("EROFS")) {
                code = -300012;
            } else if (errorMessage.contains("ENOENT")) {
                code = -300011;
            } else if (errorMessage.contains("EBUSY")) {
                code = -300013;
            } else if (errorMessage.contains("EACCES") || errorMessage.contains("PERMISSION DENIED")) {
                code = -300014;
            } else if (errorMessage.contains("CONNECTION RESET") || errorMessage.contains("ECONNRESET")) {
                code = -100500;
            } else if (errorMessage.contains("ETIMEDOUT")) {
                code = -100100;
            } else if(errorMessage.contains("UNEXPECTED STATUS LINE")) {
                code = -100002;
            }else if(errorMessage.contains("UNEXPECTED END OF STREAM")){
                code = -400003;
            }
            if (code != null) {
                return code;
            }
        }

        return -1;
    }

    public static synchronized String getStackTraceString(Exception e) {
        buffer.reset();
        PrintStream ps = new PrintStream(buffer);
        e.printStackTrace(ps);
        ps.flush();
        ps.close();
        // Turns the bytes back into text with the platform default charset.
        return buffer.toString();
    }
}
