/*
 * Store channel prober backed by a single store package; StoreChannelProber decides support and
 * answers probes.
 */
package com.belmeno.mgpa.gradish;

class XiaomiChannelProber extends StoreChannelProber {
    XiaomiChannelProber() {
        super("xiaomi", "com.xiaomi.market");
    }
}
