package com.tencent.igame.priority.sdk;

/**
 * Each run replaces sdkInstance, dropping the reference to any earlier instance.
 */
final class BridgeInitTask implements Runnable {
    final int appId;

    BridgeInitTask(int appId) {
        this.appId = appId;
    }

    @Override
    public void run() {
        PrivilegeSDKBridge.sdkInstance = new IGamePriority(PrivilegeSDKBridge.appContext, appId);
    }
}
