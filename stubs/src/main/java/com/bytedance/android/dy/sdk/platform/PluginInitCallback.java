/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): the plug-in platform's load result.
 */
package com.bytedance.android.dy.sdk.platform;

public interface PluginInitCallback {
    void onPluginInitSuccess(String packageName);

    void onPluginInitFailed(String errMsg);

    void onPluginLoadFailed(String errMsg);
}
