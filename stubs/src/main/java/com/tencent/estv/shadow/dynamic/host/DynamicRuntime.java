/*
 * Stand-in for the plug-in framework's runtime recovery: there is no saved runtime to recover.
 */
package com.tencent.estv.shadow.dynamic.host;

import android.content.Context;

import com.tencent.estv.shadow.core.common.LoggerFactory;

public class DynamicRuntime {
    public static boolean recoveryRuntime(Context context) {
        LoggerFactory.getLogger(DynamicRuntime.class).info("recoveryRuntime: no runtime to recover");
        return false;
    }
}
