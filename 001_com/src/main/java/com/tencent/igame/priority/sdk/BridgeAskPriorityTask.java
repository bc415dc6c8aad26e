/*
 * Forwards askPriority to the shared SDK instance once init has created it; otherwise it only
 * logs.
 */
package com.tencent.igame.priority.sdk;

final class BridgeAskPriorityTask implements Runnable {
    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.askPriority();
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
