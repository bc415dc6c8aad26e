package com.syrotro.gcloud.msdk.popup.utils;

/**
 * The server's time: the offset from this clock that a request measured (the server's time
 * against the middle of the request), applied to the local clock.
 */
public class TimeUtils {
    private static long startMs;
    private static volatile long offsetMs;

    public static void initStart() {
        startMs = System.currentTimeMillis();
    }

    /** serverTimeMs 0 (no answer) keeps the offset as it was. */
    public static void initEnd(long serverTimeMs) {
        if (serverTimeMs > 0) {
            offsetMs = serverTimeMs - (startMs + System.currentTimeMillis()) / 2;
        }
    }

    public static long currentTime() {
        return System.currentTimeMillis() + offsetMs;
    }
}
