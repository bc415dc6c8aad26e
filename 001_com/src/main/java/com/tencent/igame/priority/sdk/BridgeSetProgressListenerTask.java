/*
 * Installs the captured progress listener on the shared instance; JniSetDebuggableTask also sets
 * one on that same instance when debugging is turned on. Before init, only logs.
 */
package com.tencent.igame.priority.sdk;

final class BridgeSetProgressListenerTask implements Runnable {
    final PriorityProgressListener progressListener;

    BridgeSetProgressListenerTask(PriorityProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.setProgressListener(progressListener);
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
