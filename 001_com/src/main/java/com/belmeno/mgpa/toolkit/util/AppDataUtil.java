/*
 * Reads the debuggable flag from the application info of the context that AppUtil holds; before
 * AppUtil.init it answers false.
 */
package com.belmeno.mgpa.toolkit.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppDataUtil {

    /**
     * True when the game is a debuggable build.
     */
    public static boolean isDebugMode() {
        Context context = AppUtil.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
