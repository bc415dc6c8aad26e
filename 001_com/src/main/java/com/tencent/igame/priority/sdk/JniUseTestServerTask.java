/*
 * Passes the captured flag to the shared instance's useTestServer; before init the flag is lost,
 * leaving only a log line.
 */
package com.tencent.igame.priority.sdk;

final class JniUseTestServerTask implements Runnable {
    final boolean testServer;

    JniUseTestServerTask(boolean testServer) {
        this.testServer = testServer;
    }

    @Override
    public void run() {
        if (PrivilegeSDKJNIBridge.priority != null) {
            PrivilegeSDKJNIBridge.priority.useTestServer(testServer);
        } else {
            PrivilegeSDKJNIBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
