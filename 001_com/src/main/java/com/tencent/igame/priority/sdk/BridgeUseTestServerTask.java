/*
 * Passes the captured flag to the shared instance's useTestServer; before init the flag is lost,
 * leaving only a log line.
 */
package com.tencent.igame.priority.sdk;

final class BridgeUseTestServerTask implements Runnable {
    final boolean testServer;

    BridgeUseTestServerTask(boolean testServer) {
        this.testServer = testServer;
    }

    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.useTestServer(testServer);
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
