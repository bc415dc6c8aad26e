package com.tencent.igame.priority.sdk;

/**
 * Runs after init stored the application context. Each run replaces the instance.
 */
final class JniInitTask implements Runnable {
    final int priorityType;

    JniInitTask(int priorityType) {
        this.priorityType = priorityType;
    }

    @Override
    public void run() {
        PrivilegeSDKJNIBridge.priority = new IGamePriority(PrivilegeSDKJNIBridge.appContext, priorityType);
    }
}
