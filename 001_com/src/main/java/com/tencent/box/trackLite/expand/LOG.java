/*
 * Writes Android log messages, only while debug mode is on, under a tag made of a fixed prefix
 * plus a component name. Each public method fixes one priority and passes it to a shared private
 * routine, which splits long messages into chunks.
 */
package com.tencent.box.trackLite.expand;

import android.util.Log;

import com.tencent.box.trackLite.Track;

public class LOG {
    private static String COMPONENT_TAG_PREFIX = "Track_";

    // priority: 0 = verbose, 1 = info, 2 = debug, 3 = warn, 4 = error
    private static void log(int priority, String tag, String content) {
        // When the Track singleton's isDebug flag is false, the call returns before anything is
        // logged.
        if (!Track.getInstance().isDebug)
            return;

        int charsPerLine = 1024;
        int start = 0;
        // Messages go out in pieces of 1024 characters, so a 2500-character message gives three
        // entries of 1024, 1024 and 452 characters, and an empty message logs nothing.
        while (start < content.length()) {
            String substring = (content.length() > (start + charsPerLine)) ?
                    content.substring(start, start + charsPerLine) :
                    content.substring(start);
            // A priority outside 0 to 4 matches no case, so that chunk is silently dropped.
            switch (priority) {
                case 0:
                    Log.v(tag, substring);
                    break;
                case 1:
                    Log.i(tag, substring);
                    break;
                case 2:
                    Log.d(tag, substring);
                    break;
                case 3:
                    Log.w(tag, substring);
                    break;
                case 4:
                    Log.e(tag, substring);
                    break;
            }
            start += charsPerLine;
        }
    }

    public static void loggD(String component, String msg) {
        log(2, COMPONENT_TAG_PREFIX + component, msg);
    }

    public static void loggE(String component, String msg) {
        log(4, COMPONENT_TAG_PREFIX + component, msg);
    }

    public static void loggI(String component, String msg) {
        log(1, COMPONENT_TAG_PREFIX + component, msg);
    }

    public static void loggV(String component, String msg) {
        log(0, COMPONENT_TAG_PREFIX + component, msg);
    }

    public static void loggW(String component, String msg) {
        log(3, COMPONENT_TAG_PREFIX + component, msg);
    }
}
