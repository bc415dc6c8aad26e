/*
 * Gives a quick root check: a build whose tags contain test-keys, or any existing path from a
 * fixed su and superuser list, makes the device count as rooted.
 */
package com.tencent.igame.priority.sdk.util;

import android.os.Build;

import java.io.File;

public class RootChecker {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    /**
     * A build signed with test keys, or an su binary on one of the usual paths.
     */
    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
