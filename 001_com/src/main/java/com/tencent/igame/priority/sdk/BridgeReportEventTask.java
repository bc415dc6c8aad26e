/*
 * Holds one key/value event taken at construction and passes both, in that order, to the shared
 * instance's reportEvent when run; before init it only logs.
 */
package com.tencent.igame.priority.sdk;

final class BridgeReportEventTask implements Runnable {
    final String key;

    final String value;

    BridgeReportEventTask(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.reportEvent(key, value);
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
