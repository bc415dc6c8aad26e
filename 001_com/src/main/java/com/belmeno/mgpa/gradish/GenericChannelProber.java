/*
 * Store channel prober that counts as supported when either of its two store packages is
 * installed.
 */
package com.belmeno.mgpa.gradish;

class GenericChannelProber extends StoreChannelProber {
    GenericChannelProber() {
        super("oppo", "com.heytap.market", "com.oppo.market");
    }
}
