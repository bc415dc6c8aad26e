/*
 * Carries one latitude/longitude pair, latitude first, to the shared instance's setUserLocation;
 * no range check happens here, and before init the pair is dropped with a log line.
 */
package com.tencent.igame.priority.sdk;

final class BridgeSetUserLocationTask implements Runnable {
    final double latitude;

    final double longitude;

    BridgeSetUserLocationTask(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.setUserLocation(latitude, longitude);
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
