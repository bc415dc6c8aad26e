/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): keeps the application that the SDK was set up with.
 */
package com.bytedance.android.dy.sdk.api;

import android.app.Application;

public class DSTools {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
