package com.tencent.hawk.bridge;

import android.util.Log;

/**
 * Log wrapper of the APM bridge and reporters, under one tag.
 */
public class HawkLogger {
    private static final String TAG = "TApm";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
