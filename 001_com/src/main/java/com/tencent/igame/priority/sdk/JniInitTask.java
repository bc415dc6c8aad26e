package com.tencent.igame.priority.sdk;

/**
 * Runs after init stored the application context. Each run replaces the instance, which both
 * front doors share, so results reach whichever door set a listener.
 */
final class JniInitTask implements Runnable {
    final int priorityType;

    JniInitTask(int priorityType) {
        this.priorityType = priorityType;
    }

    @Override
    public void run() {
        PrivilegeSDKBridge.sdkInstance = PrivilegeSDKJNIBridge.priority = new IGamePriority(PrivilegeSDKJNIBridge.appContext, priorityType);
    }
}
