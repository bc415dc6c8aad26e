/*
 * Formats messages with a US locale and forwards them to LogDispatcher under the fixed tag
 * HttpDns, but only at or above a minimum level. That level starts at ASSERT and is lowered at
 * class load from the platform's loggable setting for the tag. After that, setMinLevel can only
 * lower it further.
 */
package com.tencent.itop.httpdns.base.log;

import android.util.Log;

import java.util.Locale;

public final class Logger {

    private static int minLevel = Log.ASSERT;

    public static void setMinLevel(final int level) {
        // Taking the minimum means a call can only make logging more verbose, never less.
        minLevel = Math.min(level, minLevel);
    }

    static {
        // Walks down from ERROR while the tag stays loggable, so minLevel ends at the lowest level
        // in an unbroken run. If ERROR itself is not loggable, minLevel stays ASSERT.
        for (int MIN_LOG_LEVEL = Log.ERROR; MIN_LOG_LEVEL >= Log.VERBOSE; MIN_LOG_LEVEL--) {
            if (Log.isLoggable("HttpDns", MIN_LOG_LEVEL)) {
                minLevel = MIN_LOG_LEVEL;
            } else {
                break;
            }
        }
    }

    public static void warn(final String format, final Object... args) {
        warn(null, format, args);
    }

    public static void warn(final Throwable tr, final String format, final Object... args) {
        log(Log.WARN, tr, format, args);
    }

    public static void debug(final String format, final Object... args) {
        debug(null, format, args);
    }

    public static void debug(final Throwable tr, final String format, final Object... args) {
        log(Log.DEBUG, tr, format, args);
    }

    public static void setNode(final ILogNode node) {
        LogDispatcher.setNode(node);
    }

    private static final String LOG_TAG = "HttpDns";

    /**
     * 日志输出.
     */
    private static void log(final int prio, final Throwable tr, final String format, final Object... args) {
        if (prio >= minLevel) {
            // The message is formatted only after the level check, so filtered calls skip
            // String.format.
            LogDispatcher.println(prio, LOG_TAG, String.format(Locale.US, format, args), tr);
        }
    }
}
