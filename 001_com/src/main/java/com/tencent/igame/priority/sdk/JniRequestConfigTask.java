package com.tencent.igame.priority.sdk;

/**
 * Builds a new adapter for each request so config results reach native code. Arguments pass in
 * order, with partitionPlat last. Before init it only logs.
 */
final class JniRequestConfigTask implements Runnable {
    final String type;

    final String userId;

    final String userToken;

    final String areaId;

    final int partitionPlat;

    JniRequestConfigTask(String type, String userId, String userToken, String areaId,
                         int partitionPlat) {
        this.type = type;
        this.userId = userId;
        this.userToken = userToken;
        this.areaId = areaId;
        this.partitionPlat = partitionPlat;
    }

    @Override
    public void run() {
        if (PrivilegeSDKJNIBridge.priority != null) {
            PrivilegeSDKJNIBridge.priority.requestConfig(type, userId, userToken, areaId, partitionPlat,
                    new JniConfigListenerAdapter(JniRequestConfigTask.this));
        } else {
            PrivilegeSDKJNIBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
