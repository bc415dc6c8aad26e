/*
 * Forwards the suspected-account unlock request to the shared SDK instance if init created it;
 * otherwise it only logs.
 */
package com.tencent.igame.priority.sdk;

final class BridgeAskUnlockTask implements Runnable {
    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.askUnlockSuspectedAccount();
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
