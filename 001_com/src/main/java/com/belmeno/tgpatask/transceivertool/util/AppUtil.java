/*
 * Reads the host app's package name and version through the context held by TransceiverManager.
 * Each method answers "" or 0 rather than failing when the context or its package info is missing.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.belmeno.tgpatask.TransceiverManager;

/**
 * The game's package name and version, from the context the SDK was started with.
 */
public class AppUtil {

    public static String getGamePackageName() {
        Context context = TransceiverManager.getInstance().getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getAPPVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getAPPVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Any failure, including the NullPointerException from a null context, becomes null. The
     * callers turn that into "" or 0.
     */
    private static PackageInfo packageInfo() {
        try {
            Context context = TransceiverManager.getInstance().getAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
