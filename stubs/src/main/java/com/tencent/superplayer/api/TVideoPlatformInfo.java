/* Stand-in for the video SDK's platform info (com.tencent.superplayer.api.TVideoPlatformInfo). */
package com.tencent.superplayer.api;

public class TVideoPlatformInfo {
    String pkgName;
    int platform;
    String sdtfrom;
    String appKey;

    @Override
    public String toString() {
        return "pkg=" + pkgName + " platform=" + platform + " sdtfrom=" + sdtfrom + " appKey=" + appKey;
    }

    public static class Builder {
        private final TVideoPlatformInfo info = new TVideoPlatformInfo();

        public Builder pkgName(String v) { info.pkgName = v; return this; }
        public Builder platform(int v) { info.platform = v; return this; }
        public Builder sdtfrom(String v) { info.sdtfrom = v; return this; }
        public Builder appKey(String v) { info.appKey = v; return this; }
        public TVideoPlatformInfo build() { return info; }
    }
}
