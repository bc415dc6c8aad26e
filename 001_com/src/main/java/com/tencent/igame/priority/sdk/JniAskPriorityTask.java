/*
 * Attaches a fresh listener adapter that relays results to native code, then asks the shared
 * instance for priority; the listener goes on first so even an immediate result reaches it.
 */
package com.tencent.igame.priority.sdk;

final class JniAskPriorityTask implements Runnable {
    @Override
    public void run() {
        if (PrivilegeSDKJNIBridge.priority != null) {
            PrivilegeSDKJNIBridge.priority.setListener(new JniPriorityListenerAdapter(JniAskPriorityTask.this));
            PrivilegeSDKJNIBridge.priority.askPriority();
        } else {
            PrivilegeSDKJNIBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
