/*
 * Stand-in for the web-kernel SDK's entry (com.tencent.smtt.sdk.QbSdk). The SDK's own kernel is a
 * downloaded native core that is not here, so init always reports it as not loaded: the views run
 * on the system WebView, as the SDK does when its core fails.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        Log.i("QbSdk", "initX5Environment: no kernel core, the system WebView is used");
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
