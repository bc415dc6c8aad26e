package com.tencent.beacon.event.open;

import com.tencent.qimei.sdk.Qimei;

/**
 * Stand-in for the analytics SDK's report facade, which is not rebuilt. No device-id service runs
 * here, so there is no Qimei.
 */
public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public Qimei getQimei() {
        return null;
    }
}
