package com.talvadex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DLUtils {

    /** The package info of an apk file on disk, or null when it can't be parsed. */
    public static PackageInfo getPackageInfo(Context context, String apkFilepath) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkFilepath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (Exception e) {
            LOG.e("DLUtils", "getPackageInfo error: " + e.getMessage());
            return null;
        }
    }
}
