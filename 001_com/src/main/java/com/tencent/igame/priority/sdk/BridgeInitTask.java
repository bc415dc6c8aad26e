package com.tencent.igame.priority.sdk;

/**
 * Each run replaces the instance that both front doors share, dropping any earlier one.
 */
final class BridgeInitTask implements Runnable {
    final int sdkVersion;

    BridgeInitTask(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void run() {
        PrivilegeSDKJNIBridge.priority = PrivilegeSDKBridge.sdkInstance = new IGamePriority(PrivilegeSDKBridge.appContext, sdkVersion);
    }
}
