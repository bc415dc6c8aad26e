/*
 * Filters log lines by one process-wide level and copies them to an optional file. Every level
 * method goes through log. setLevel and checkDebugLogFile change the shared state, and
 * closeAllLogMode resets it. Both fields are volatile, so a change is seen at once on all threads.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: lines at or above the level go to logcat (info and up by default; the remote
 * signal lowers it to debug) and, while the debug log file is on, are appended to that file too.
 */
public class LogUtil {
    /**
     * Android priorities rise from VERBOSE to ERROR, so the default of INFO drops v and d.
     */
    private static volatile int level = Log.INFO;
    private static volatile String debugLogFile;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    /** Turns file logging on when the file exists; true then. */
    public static boolean checkDebugLogFile(String path) {
        // The file must already exist, since nothing here creates it. A folder or a missing path
        // leaves file logging as it was.
        if (path != null && new File(path).isFile()) {
            debugLogFile = path;
            return true;
        }
        return false;
    }

    public static void closeAllLogMode() {
        debugLogFile = null;
        level = Log.INFO;
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void debug(String format, Object... args) {
        // Formats before log checks the level; a format that does not fit its arguments throws
        // IllegalFormatException.
        d("ENQSDK", String.format(Locale.ENGLISH, format, args));
    }

    private static void log(int priority, String tag, String msg) {
        if (priority < level) {
            return;
        }
        Log.println(priority, tag, msg);
        // Read once into a local, so a concurrent closeAllLogMode cannot null it between the check
        // and the write.
        String file = debugLogFile;
        if (file != null) {
            // Opened in append mode and closed after each line; write failures are dropped, so
            // logging never throws.
            try (FileWriter writer = new FileWriter(file, true)) {
                // The file's timestamp uses the device's local time zone.
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date())
                        + " " + tag + " " + msg + "\n");
            } catch (Exception ignored) {
            }
        }
    }
}
