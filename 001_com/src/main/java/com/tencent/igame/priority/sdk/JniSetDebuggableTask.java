/*
 * Sets the shared instance's debuggable flag and, when it is true, routes progress messages to
 * native onProgress through a new adapter.
 */
package com.tencent.igame.priority.sdk;

final class JniSetDebuggableTask implements Runnable {
    final boolean debuggable;

    JniSetDebuggableTask(boolean debuggable) {
        this.debuggable = debuggable;
    }

    @Override
    public void run() {
        if (PrivilegeSDKJNIBridge.priority != null) {
            PrivilegeSDKJNIBridge.priority.setDebuggable(debuggable);
            // Only turning debugging on attaches an adapter; a false flag makes no
            // setProgressListener call here.
            if (debuggable) {
                PrivilegeSDKJNIBridge.priority.setProgressListener(new ProgressListenerAdapter(JniSetDebuggableTask.this));
            }
        } else {
            PrivilegeSDKJNIBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
