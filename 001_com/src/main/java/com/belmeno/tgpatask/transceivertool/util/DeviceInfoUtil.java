/*
 * Guesses about the device, made from build properties and from whether a file exists.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.os.Build;

import java.io.File;

public class DeviceInfoUtil {

    public static boolean isRunningOnEmulator() {
        // True when any one build property holds a typical emulator marker; the matching is
        // case-sensitive.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /** A su binary in one of the usual places. */
    public static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"}) {
            // Checks only that a file named su exists in each folder, not that it runs. The first
            // folder that has one answers true.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
