/*
 * Asks the shared SDK instance to clear its data; before init creates the instance, it only logs.
 */
package com.tencent.igame.priority.sdk;

final class BridgeClearDataTask implements Runnable {
    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.clearData();
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
