package com.tencent.hawk.bridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Device and app fields sent with the reports. The app's own fields are read from the running
 * application, which the process holds.
 */
public class MetaInfo {

    private static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            HawkLogger.w("no application: " + e.getMessage());
            return null;
        }
    }

    private static PackageInfo getPackageInfo() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            HawkLogger.w("no package info: " + e.getMessage());
            return null;
        }
    }

    public static String getAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getOsLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBuildStr() {
        PackageInfo info = getPackageInfo();
        return info != null && info.versionName != null ? info.versionName : Constant.strError;
    }

    public static int getBuildInt() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : Constant.intError;
    }

    public static String getPkgName() {
        Context context = getContext();
        return context != null ? context.getPackageName() : Constant.strError;
    }
}
