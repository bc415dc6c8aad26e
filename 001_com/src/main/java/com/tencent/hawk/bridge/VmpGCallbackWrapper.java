/*
 * Declares a callback that receives system information as one string.
 */
package com.tencent.hawk.bridge;

public interface VmpGCallbackWrapper {
    public void notifySystemInfo(String str);
}
