package com.tencent.igame.priority.sdk;

/**
 * Forwards a config request with a null listener, unlike JniRequestConfigTask, which relays
 * results to native code. Before init it only logs.
 */
final class BridgeRequestConfigTask implements Runnable {
    final String appId;

    final String userId;

    final String token;

    final String region;

    final int sceneType;

    BridgeRequestConfigTask(String appId, String userId, String token, String region,
                            int sceneType) {
        this.appId = appId;
        this.userId = userId;
        this.token = token;
        this.region = region;
        this.sceneType = sceneType;
    }

    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.requestConfig(appId, userId, token, region, sceneType,
                    null);
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
