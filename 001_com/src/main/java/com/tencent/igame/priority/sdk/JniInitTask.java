package com.tencent.igame.priority.sdk;

/**
 * Runs after init stored the application context. Each run replaces the instance, which both
 * front doors share, so results reach whichever door set a listener.
 */
final class JniInitTask implements Runnable {
    final int sdkVersion;

    JniInitTask(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void run() {
        PrivilegeSDKBridge.sdkInstance = PrivilegeSDKJNIBridge.priority = new IGamePriority(PrivilegeSDKJNIBridge.appContext, sdkVersion);
    }
}
