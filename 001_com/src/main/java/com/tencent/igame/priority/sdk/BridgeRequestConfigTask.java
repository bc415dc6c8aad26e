/*
 * Captures a config request's type, user id, token, area id and partition platform, then forwards
 * them unchanged to the shared instance's requestConfig when run.
 */
package com.tencent.igame.priority.sdk;

final class BridgeRequestConfigTask implements Runnable {
    final String type;

    final String userId;

    final String userToken;

    final String areaId;

    final int partitionPlat;

    BridgeRequestConfigTask(String type, String userId, String userToken, String areaId,
                            int partitionPlat) {
        this.type = type;
        this.userId = userId;
        this.userToken = userToken;
        this.areaId = areaId;
        this.partitionPlat = partitionPlat;
    }

    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            // Passes null where JniRequestConfigTask passes a JniConfigListenerAdapter, so no
            // per-request listener is attached on this path.
            PrivilegeSDKBridge.sdkInstance.requestConfig(type, userId, userToken, areaId, partitionPlat,
                    null);
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
