/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): its entry. Init keeps the settings and reports success on the main thread (an app id is needed); broadcasting needs the vendor's plug-in, which is absent, so starting it is only reported.
 */
package com.bytedance.android.dy.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.android.dy.sdk.api.DSTools;
import com.bytedance.android.dy.sdk.api.InitializeListener;
import com.bytedance.android.dy.sdk.api.SdkInitConfig;

public class DouYinSDK {
    private static final String TAG = "DouYinSDK";
    private static final DouYinSDK INSTANCE = new DouYinSDK();

    private SdkInitConfig mConfig;

    public static DouYinSDK getInstance() {
        return INSTANCE;
    }

    public void init(final SdkInitConfig config) {
        mConfig = config;
        DSTools.init(config.application);
        Log.i(TAG, "init appId=" + config.appId + " version=" + config.versionName);
        final InitializeListener listener = config.initializeListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.appId) || "0".equals(config.appId)) {
                    listener.onInitializeFail(-1);
                } else {
                    listener.onInitializeSuccess();
                }
            }
        });
    }

    public void startBroadcast() {
        Log.i(TAG, "startBroadcast: " + (mConfig == null ? "not initialized" : "broadcast plug-in not installed"));
    }
}
