/*
 * Store channel prober backed by a single store package; StoreChannelProber decides support and
 * answers probes.
 */
package com.belmeno.mgpa.gradish;

class VivoChannelProber extends StoreChannelProber {
    VivoChannelProber() {
        super("vivo", "com.bbk.appstore");
    }
}
