package com.tencent.igame.priority.sdk;

/**
 * Builds a new adapter for each request so config results reach native code. Arguments pass in
 * order, with sceneType last. Before init it only logs.
 */
final class JniRequestConfigTask implements Runnable {
    final String appId;

    final String userId;

    final String token;

    final String region;

    final int sceneType;

    JniRequestConfigTask(String appId, String userId, String token, String region,
                         int sceneType) {
        this.appId = appId;
        this.userId = userId;
        this.token = token;
        this.region = region;
        this.sceneType = sceneType;
    }

    @Override
    public void run() {
        if (PrivilegeSDKJNIBridge.priority != null) {
            PrivilegeSDKJNIBridge.priority.requestConfig(appId, userId, token, region, sceneType,
                    new JniConfigListenerAdapter(JniRequestConfigTask.this));
        } else {
            PrivilegeSDKJNIBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
