/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): what device data broadcasting may read.
 */
package com.bytedance.android.openlive.broadcast.api.model;

public class BroadcastPrivacyConfig {
    public boolean isCanUseWifiState;
    public String macAddress;
    public boolean isCanUseMac;
    public boolean isCanUseImei;
    public String deviceImei;
    public boolean isCanUseOperatorInfo;
    public boolean isCanUseIccId;
    public boolean isCanUseOaId = true;
    public boolean isCanUseAndroidId = true;

    public static class Builder {
        private final BroadcastPrivacyConfig mConfig = new BroadcastPrivacyConfig();

        public Builder isCanUseWifiState(boolean value) {
            mConfig.isCanUseWifiState = value;
            return this;
        }

        public Builder setMacAddress(String value) {
            mConfig.macAddress = value;
            return this;
        }

        public Builder isCanUseMac(boolean value) {
            mConfig.isCanUseMac = value;
            return this;
        }

        public Builder isCanUseImei(boolean value) {
            mConfig.isCanUseImei = value;
            return this;
        }

        public Builder setDeviceImei(String value) {
            mConfig.deviceImei = value;
            return this;
        }

        public Builder isCanUseOperatorInfo(boolean value) {
            mConfig.isCanUseOperatorInfo = value;
            return this;
        }

        public Builder isCanUseIccId(boolean value) {
            mConfig.isCanUseIccId = value;
            return this;
        }

        public BroadcastPrivacyConfig build() {
            return mConfig;
        }
    }
}
