/*
 * Clears the shared instance's data once init has created it; otherwise the call produces only a
 * log line.
 */
package com.tencent.igame.priority.sdk;

final class JniClearDataTask implements Runnable {
    @Override
    public void run() {
        if (PrivilegeSDKJNIBridge.priority != null) {
            PrivilegeSDKJNIBridge.priority.clearData();
        } else {
            PrivilegeSDKJNIBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
