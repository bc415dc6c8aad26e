/*
 * Looks up two installed version codes through the package manager and returns them as a pair,
 * with this app first.
 */
package com.xiaomi.security.xsof.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Pair;

public class VersionUtils {

    /** The version codes of this app and of the security service (0 where it is not installed). */
    public static Pair<Integer, Integer> getVersionCodes(Context context) {
        return new Pair<Integer, Integer>(versionCode(context, context.getPackageName()),
                versionCode(context, "com.miui.securitycenter"));
    }

    private static int versionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
