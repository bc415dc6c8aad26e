/*
 * Static helpers: read the versionCode of an apk file on disk, tell whether the running package is
 * the demo build by its package name, and read a debug flag from a JSON config string.
 */
package com.tencent.tga.livesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TGAPluginUtils {

    /**
     * 获取某个apk文件的版本号
     */
    public static int getApkVersion(Context context, String apkPath) {
        PackageInfo packageinfo = null;
        if (context != null && context.getPackageManager() != null) {
            packageinfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        }
        // 0 when the context or package manager is null, or when the archive cannot be parsed.
        return packageinfo != null ? packageinfo.versionCode : 0;
    }

    /**
     * 是否为demo包
     */
    public static boolean isDemo(Context context) {
        return context.getPackageName().equals("com.tencent.pubg.demo");
    }


    /**
     * 判断json中的isDebug
     */
    public static boolean parseDebugFromJson(String configJson) {
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            // Only the string "1" counts: {"isDebug":1} gives true, while {"isDebug":true} or a
            // missing key gives false.
            return TextUtils.equals(jsonObject.optString("isDebug", "0"), "1");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

}
