/*
 * Store channel prober backed by a single store package; StoreChannelProber decides support and
 * answers probes.
 */
package com.belmeno.mgpa.gradish;

class HuaweiChannelProber extends StoreChannelProber {
    HuaweiChannelProber() {
        super("huawei", "com.huawei.appmarket");
    }
}
