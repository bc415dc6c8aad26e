/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): its plug-in platform. No plug-in can be fetched or installed here, so every state check reports a load failure.
 */
package com.bytedance.android.dy.sdk.platform;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ZeusPlatformUtils {
    private static final String TAG = "ZeusPlatformUtils";
    public static boolean hasInitZeus;
    static final Map<String, String> customTags = new HashMap<>();

    public static void initZeus(Application application, boolean autoFetch, String packageName) {
        hasInitZeus = true;
        Log.i(TAG, "initZeus autoFetch=" + autoFetch + " " + packageName);
    }

    public static void fetchPlugin(String packageName) {
        Log.i(TAG, "fetchPlugin " + packageName + ": no plug-in server");
    }

    public static void addCustomTag(String key, String value) {
        customTags.put(key, value);
    }

    public static void checkPluginState(String packageName, PluginInitCallback callback) {
        callback.onPluginLoadFailed(packageName + " is not installed");
    }

    public static void checkLocalPluginState(String packageName, String path, PluginInitCallback callback) {
        callback.onPluginLoadFailed(packageName + " can't be installed from " + path);
    }
}
