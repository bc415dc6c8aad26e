/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): what device data the host lets it read (nothing by default).
 */
package com.bytedance.android.dy.sdk.api.privacy;

public class DYPrivacyConfig {
    public boolean isCanUseWifiState;
    public String macAddress;
    public boolean isCanUseMac;
    public boolean isCanUseImei;
    public String deviceImei;
    public boolean isCanUseOperatorInfo;
    public boolean isCanUseIccId;

    public static class Builder {
        private final DYPrivacyConfig mConfig = new DYPrivacyConfig();

        public DYPrivacyConfig build() {
            return mConfig;
        }
    }
}
