/*
 * Thin static wrappers over android.util.Log. log and debug both write at debug level, and e and
 * error both write at error level. None of them checks isLoggable first.
 */
package app;

import android.util.Log;

/**
 * Log helper over android.util.Log.
 */
public class Logger {
    public static boolean isLoggable(String tag) {
        // True when the tag is enabled at DEBUG level or above.
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
