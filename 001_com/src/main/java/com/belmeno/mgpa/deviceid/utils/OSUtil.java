/*
 * Package checks for the device-id code: any lookup failure, including a missing package, is read
 * as not installed.
 */
package com.belmeno.mgpa.deviceid.utils;

import android.content.Context;

public class OSUtil {

    /** True when the package is installed. */
    public static boolean checkAppExsits(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
