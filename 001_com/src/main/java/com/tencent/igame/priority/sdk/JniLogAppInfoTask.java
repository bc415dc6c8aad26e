/*
 * Hands the captured app-info string to the shared instance's logAppInfo when run, or logs that
 * the SDK is not initialized.
 */
package com.tencent.igame.priority.sdk;

final class JniLogAppInfoTask implements Runnable {
    final String appInfo;

    JniLogAppInfoTask(String sMsg) {
        this.appInfo = sMsg;
    }

    @Override
    public void run() {
        if (PrivilegeSDKJNIBridge.priority != null) {
            PrivilegeSDKJNIBridge.priority.logAppInfo(appInfo);
        } else {
            PrivilegeSDKJNIBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
