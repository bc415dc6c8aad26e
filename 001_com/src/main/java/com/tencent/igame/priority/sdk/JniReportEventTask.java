/*
 * Holds one key/value event from construction and passes both, key first, to the shared instance's
 * reportEvent when run; before init it only logs.
 */
package com.tencent.igame.priority.sdk;

final class JniReportEventTask implements Runnable {
    final String key;

    final String value;

    JniReportEventTask(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        if (PrivilegeSDKJNIBridge.priority != null) {
            PrivilegeSDKJNIBridge.priority.reportEvent(key, value);
        } else {
            PrivilegeSDKJNIBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
