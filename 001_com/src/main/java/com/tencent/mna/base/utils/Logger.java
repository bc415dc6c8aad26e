/*
 * Sends SDK messages to the Android log under a single tag, with level read on each call as the
 * only switch.
 */
package com.tencent.mna.base.utils;

import android.util.Log;

/**
 * SDK 日志；level 为 0 时只输出 warn 和 error
 */
public class Logger {
    private static final String TAG = "MNA";
    /**
     * Volatile, so a change made on any thread applies to the next call on every thread; any value
     * above 0 enables debug and info, not just 1.
     */
    public static volatile int level = 1;

    public static int getLevel() {
        return level;
    }

    public static void debug(String msg) {
        if (level > 0) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (level > 0) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
