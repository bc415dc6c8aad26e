/*
 * Writes log messages to Android logcat. Messages whose priority is outside verbose through error
 * are dropped, and a throwable's stack trace is appended to the message. Long tags are shortened
 * on older platforms, and messages over the output limit are split into several logcat lines.
 */
package com.tencent.itop.httpdns.base.log;

import android.os.Build;
import android.util.Log;

/**
 * A {@link ILogNode} implementation based on {@link Log}.
 *
 */
public final class AndroidLogNode implements ILogNode {

    @Override
    public void println(final int priority, final String tag, final String msg, final Throwable tr) {
        // Priorities other than these five standard levels, such as ASSERT, produce no output.
        if (Log.VERBOSE == priority || Log.DEBUG == priority || Log.INFO == priority || Log.WARN == priority
                || Log.ERROR == priority) {
            printLog(priority, tag, msg, tr);
        }
    }

    /* logcat 单条日志输出长度限制为 4K 个字节 */
    private static final int MAX_OUT_LEN = 4000;

    /**
     * 直接使用 android.util.Log 输出日志.
     */
    private void printLog(final int prio, final String tag, final String msg, final Throwable tr) {
        final String safeTag = truncateTag(tag);
        String safeMsg = msg == null ? "" : msg;
        if (tr != null) {
            safeMsg += "\n" + Log.getStackTraceString(tr);
        }

        // A short message goes out in one call. A longer one is split first at newlines, then each
        // line is cut into chunks of at most MAX_OUT_LEN characters.
        if (MAX_OUT_LEN >= safeMsg.length()) {
            Log.println(prio, safeTag, safeMsg);
            return;
        }
        final int length = safeMsg.length();
        int index = 0;
        while (index < length) {
            int newline = safeMsg.indexOf('\n', index);
            newline = (newline != -1) ? newline : length;
            do {
                // Example: a 9000-character line with no newline prints as chunks of 4000, 4000
                // and 1000 characters.
                int end = Math.min(newline, index + MAX_OUT_LEN);
                Log.println(prio, safeTag, safeMsg.substring(index, end));
                index = end;
            } while (index < newline);
            // Steps past the newline character so it does not start the next chunk.
            index++;
        }
    }

    private String truncateTag(final String tag) {
        final String ft = null == tag ? "" : tag;
        final int lengthMax = 23;
        // Tags longer than 23 characters are cut only below API 24; newer platforms get the full
        // tag.
        if (lengthMax < ft.length() && 24 > Build.VERSION.SDK_INT) {
            return ft.substring(0, lengthMax);
        }
        return ft;
    }
}
