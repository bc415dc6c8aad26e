/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): its init settings, as the host builds them.
 */
package com.bytedance.android.dy.sdk.api;

import android.app.Application;

import com.bytedance.android.dy.sdk.api.privacy.DYPrivacyConfig;
import com.bytedance.android.openlive.broadcast.api.InitBroadcastListener;

import java.util.Map;

public class SdkInitConfig {
    public Application application;
    public String appId;
    public String appName;
    public String clientKey;
    public String versionName;
    public long versionCode;
    public String channel;
    public boolean isDebug;
    public Map<String, String> initExtra;
    public DYPrivacyConfig privacyConfig;
    public Object authInjection;
    public boolean isInitBroadcast;
    public boolean initBroadcastOnly;
    public boolean isNightMode;
    public InitializeListener initializeListener;
    public InitBroadcastListener initBroadcastListener;

    public static class Builder {
        private final SdkInitConfig mConfig = new SdkInitConfig();

        public Builder(Application application, String appId, String clientKey, String versionName, long versionCode) {
            mConfig.application = application;
            mConfig.appId = appId;
            mConfig.clientKey = clientKey;
            mConfig.versionName = versionName;
            mConfig.versionCode = versionCode;
        }

        public Builder privacyConfig(DYPrivacyConfig privacyConfig) {
            mConfig.privacyConfig = privacyConfig;
            return this;
        }

        public Builder authInjection(Object authInjection) {
            mConfig.authInjection = authInjection;
            return this;
        }

        public Builder isInitBroadcast(boolean isInitBroadcast) {
            mConfig.isInitBroadcast = isInitBroadcast;
            return this;
        }

        public Builder initBroadcastOnly(boolean initBroadcastOnly) {
            mConfig.initBroadcastOnly = initBroadcastOnly;
            return this;
        }

        public Builder initializeListener(InitializeListener listener) {
            mConfig.initializeListener = listener;
            return this;
        }

        public Builder isNightMode(boolean isNightMode) {
            mConfig.isNightMode = isNightMode;
            return this;
        }

        public SdkInitConfig build() {
            return mConfig;
        }
    }
}
