/*
 * Installs the captured priority listener on the shared instance when run; JniAskPriorityTask also
 * calls setListener on this same instance before each ask.
 */
package com.tencent.igame.priority.sdk;

final class BridgeSetListenerTask implements Runnable {
    final IGamePriorityListener listener;

    BridgeSetListenerTask(IGamePriorityListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.setListener(listener);
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
