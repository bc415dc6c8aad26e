/*
 * Carries one latitude/longitude pair, latitude first, to the shared instance's setUserLocation;
 * no range check happens here, and before init the pair is dropped after logging.
 */
package com.tencent.igame.priority.sdk;

final class JniSetUserLocationTask implements Runnable {
    final double latitude;
    final double longitude;

    JniSetUserLocationTask(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        if (PrivilegeSDKJNIBridge.priority != null) {
            PrivilegeSDKJNIBridge.priority.setUserLocation(latitude, longitude);
        } else {
            PrivilegeSDKJNIBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
