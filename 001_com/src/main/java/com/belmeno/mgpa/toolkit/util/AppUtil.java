/*
 * Static holder of the context passed to init, which must run before the other methods;
 * getGamePackageName copes with a missing context, but getAppExFilesDir throws without one.
 */
package com.belmeno.mgpa.toolkit.util;

import android.content.Context;

import java.io.File;

/**
 * Holds the application context that the SDK was started with.
 */
public class AppUtil {
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept when there is one, so the static field does not hold an
        // Activity alive.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static String getAppExFilesDir() {
        File dir = sContext.getExternalFilesDir(null);
        // Falls back to internal storage when external storage is unavailable and
        // getExternalFilesDir returns null.
        return (dir != null ? dir : sContext.getFilesDir()).getAbsolutePath();
    }

    public static String getGamePackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }
}
