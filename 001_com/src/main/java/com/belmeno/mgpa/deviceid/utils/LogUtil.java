/*
 * Writes device-id logs to Android's Log under one shared tag, at debug, info or error level.
 */
package com.belmeno.mgpa.deviceid.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MGPA-DeviceId";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
