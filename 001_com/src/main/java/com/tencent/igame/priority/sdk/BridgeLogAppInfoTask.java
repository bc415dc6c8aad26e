/*
 * Captures an app-info string at construction and, when run, hands it to the shared instance's
 * logAppInfo, or logs that init has not happened.
 */
package com.tencent.igame.priority.sdk;

final class BridgeLogAppInfoTask implements Runnable {
    final String appInfo;

    BridgeLogAppInfoTask(String sMsg) {
        this.appInfo = sMsg;
    }

    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.logAppInfo(appInfo);
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
