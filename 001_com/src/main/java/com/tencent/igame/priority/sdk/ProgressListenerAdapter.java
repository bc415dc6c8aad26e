/*
 * Progress listener that forwards each message straight to the native onProgress callback;
 * JniSetDebuggableTask installs it.
 */
package com.tencent.igame.priority.sdk;

class ProgressListenerAdapter implements PriorityProgressListener {
    final JniSetDebuggableTask parent;

    ProgressListenerAdapter(JniSetDebuggableTask parent) {
        this.parent = parent;
    }

    @Override
    public void onProgress(String msg) {
        PrivilegeSDKJNIBridge.onProgress(msg);
    }
}
