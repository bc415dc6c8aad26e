/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): its broadcasting init settings.
 */
package com.bytedance.android.openlive.broadcast.api;

import android.app.Application;

import com.bytedance.android.openlive.broadcast.api.model.BroadcastPrivacyConfig;

import java.util.HashMap;
import java.util.Map;

public class BroadcastInitConfig {
    public Application application;
    public String appId;
    public String appName;
    public String versionName;
    public long versionCode;
    public String channel;
    public boolean isDebug;
    public boolean autoFetchPlugin = true;
    public String pluginPath;
    public Map<String, String> initExtra = new HashMap<>();
    public BroadcastPrivacyConfig privacyConfig;
    public InitBroadcastListener initBroadcastListener;

    public static class Builder {
        private final BroadcastInitConfig mConfig = new BroadcastInitConfig();

        public Builder(Application application, String appId, String appName, String versionName, long versionCode) {
            mConfig.application = application;
            mConfig.appId = appId;
            mConfig.appName = appName;
            mConfig.versionName = versionName;
            mConfig.versionCode = versionCode;
        }

        public Builder channel(String channel) {
            mConfig.channel = channel;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            mConfig.isDebug = isDebug;
            return this;
        }

        public Builder addInitExtra(Map<String, String> extra) {
            if (extra != null) {
                mConfig.initExtra.putAll(extra);
            }
            return this;
        }

        public Builder privacyConfig(BroadcastPrivacyConfig privacyConfig) {
            mConfig.privacyConfig = privacyConfig;
            return this;
        }

        public Builder setInitBroadcastListener(InitBroadcastListener listener) {
            mConfig.initBroadcastListener = listener;
            return this;
        }

        public BroadcastInitConfig build() {
            return mConfig;
        }
    }
}
