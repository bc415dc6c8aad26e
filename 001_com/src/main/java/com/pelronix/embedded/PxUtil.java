package com.pelronix.embedded;

import android.content.Context;

public class PxUtil {
    /**
     * The app's cache folder, which always exists, so StartUp can make its own folder in it.
     */
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
