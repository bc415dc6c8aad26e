/*
 * Applies the captured debuggable flag to the shared SDK instance; unlike JniSetDebuggableTask it
 * attaches no progress listener, and before init it only logs.
 */
package com.tencent.igame.priority.sdk;

final class BridgeSetDebuggableTask implements Runnable {
    final boolean debuggable;

    BridgeSetDebuggableTask(boolean debuggable) {
        this.debuggable = debuggable;
    }

    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.setDebuggable(debuggable);
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
