/*
 * Forwards the suspected-account unlock request to the shared instance, or only logs when init has
 * not run.
 */
package com.tencent.igame.priority.sdk;

final class JniAskUnlockTask implements Runnable {
    @Override
    public void run() {
        if (PrivilegeSDKJNIBridge.priority != null) {
            PrivilegeSDKJNIBridge.priority.askUnlockSuspectedAccount();
        } else {
            PrivilegeSDKJNIBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
