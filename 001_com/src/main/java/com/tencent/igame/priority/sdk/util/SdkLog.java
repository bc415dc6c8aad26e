/*
 * Static logging helpers under one fixed tag, all silent until setEnabled(true). Exceptions and
 * throwables print their stack trace to standard error rather than through Log. Messages go to Log
 * at error, info or debug level depending on the method.
 */
package com.tencent.igame.priority.sdk.util;

import android.util.Log;

public class SdkLog {

    private static boolean enabled;

    private static String getTag() {
        return "PrivilegeSDK";
    }

    public static void logException(Exception ex) {
        if (isEnabled())
            ex.printStackTrace();
    }

    public static void logError(String tag) {
        if (isEnabled())
            Log.e(getTag(), tag);
    }

    /**
     * Only the stack trace is printed when enabled; the tag argument is not written anywhere.
     */
    public static void logErrorWithException(String tag, Exception ex) {
        if (isEnabled()) {
            ex.printStackTrace();
        }
    }

    public static void logThrowable(Throwable t) {
        if (isEnabled())
            t.printStackTrace();
    }

    public static void setEnabled(boolean enabled) {
        SdkLog.enabled = enabled;
    }

    private static boolean isEnabled() {
        return enabled;
    }

    public static void logInfo(String message) {
        if (isEnabled()) {
            Log.i(getTag(), message);
        }
    }

    /**
     * info is an alias of logInfo, and error below likewise delegates to logException.
     */
    public static void info(String message) {
        logInfo(message);
    }

    public static void error(Exception ex) {
        logException(ex);
    }

    public static void logDebug(String message)
    {
        if (isEnabled())
            Log.d(getTag(), message);
    }
}
