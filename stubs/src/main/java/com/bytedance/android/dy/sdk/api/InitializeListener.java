/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): its init result.
 */
package com.bytedance.android.dy.sdk.api;

public interface InitializeListener {
    void onInitializeSuccess();

    void onInitializeFail(int code);
}
