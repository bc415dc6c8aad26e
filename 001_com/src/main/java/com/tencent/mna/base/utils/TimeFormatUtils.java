/*
 * Builds the touch-file line to the millisecond; Locale.US keeps the digits ASCII whatever the
 * device locale, while the time zone is the device default.
 */
package com.tencent.mna.base.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {

    /** The line that records the last touch time in a touch file. */
    public static String format(Context context, long timeMillis) {
        return "LASTTOUCH : " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis)) + "\n";
    }
}
