/*
 * Stores an object name and a method name at construction and forwards them, in that order, to the
 * shared instance's setLoadGameObject when run; before init it only logs.
 */
package com.tencent.igame.priority.sdk;

final class BridgeSetLoadGameObjectTask implements Runnable {
    final String objectName;

    final String methodName;

    BridgeSetLoadGameObjectTask(String objectName, String methodName) {
        this.objectName = objectName;
        this.methodName = methodName;
    }

    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.setLoadGameObject(objectName, methodName);
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
