/*
 * Keeps the plugin APK bookkeeping in one private SharedPreferences file: the path, version, MD5
 * and state of a downloaded APK, plus the last seen host versionCode. setNewApkInfo records a new
 * APK. isNewApkValid later checks the file on disk against the stored MD5 and switches the state
 * to STATE_ERROR when the check fails, so a bad APK is rejected from then on without hashing it
 * again. All writes use apply(), so they update memory at once and reach disk asynchronously.
 */
package com.tencent.tga.livesdk.pluginmanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talvadex.utils.LOG;
import com.talvadex.utils.MD5;

import java.io.File;

public class SpManager {
    private static final String TAG = "SpManager";

    private static final String SP_NAME = "tga_live_plugin_sp";
    private static final String SP_KEY_HOST_VERSION = "HOST_VERSION";
    private static final String SP_KEY_NEW_APK_FILE = "NEW_APK_FILE";
    private static final String SP_KEY_NEW_APK_VERSION = "NEW_APK_VERSION";
    private static final String SP_KEY_NEW_APK_STATE = "NEW_APK_STATE";
    private static final String SP_KEY_NEW_APK_MD5 = "NEW_APK_MD5";
    private static final String SP_KEY_TEST_HTTP_IP = "test_http_ip";

    public static final int STATE_OK = 1;
    public static final int STATE_ERROR = 0;


    /**
     * Writes all four values through one editor, so they are applied in a single commit rather
     * than as four separate updates.
     */
    public static void setNewApkInfo(Context context, String filePath, String version, int state,String md5) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_NEW_APK_FILE, filePath);
        editor.putString(SP_KEY_NEW_APK_VERSION, version);
        editor.putInt(SP_KEY_NEW_APK_STATE, state);
        editor.putString(SP_KEY_NEW_APK_MD5, md5);
        editor.apply();
    }

    public static void setNewApkState(Context context, int state) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_KEY_NEW_APK_STATE, state);
        editor.apply();
    }


    public static String getNewApkVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_NEW_APK_VERSION, "");
    }

    public static String getNewApkFile(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_NEW_APK_FILE, "");
    }


    /**
     * Defaults to STATE_ERROR, so an APK that was never recorded is treated as invalid by
     * isNewApkValid.
     */
    public static int getNewApkState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(SP_KEY_NEW_APK_STATE, STATE_ERROR);
    }

    public static String getNewApkMd5(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_NEW_APK_MD5, "");
    }


    public static String getTestHttpIp(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_TEST_HTTP_IP, "");
    }


    /**
     * 更新宿主的版本：如果之前没有记录，或记录的版本低于当前宿主版本，就记录下并返回 true。
     */
    public static boolean newHostVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        int hostVer = getVersion(context);
        if (hostVer == -1) {
            return false;
        }

        // -2 marks that no host version was ever stored; -1 cannot reach this line because a
        // failed lookup has already returned. Example: stored 5 and current 7 stores 7 and returns
        // true; stored 7 with current 7 or 5 returns false and keeps 7.
        int oldHostVersion = sp.getInt(SP_KEY_HOST_VERSION, -2);
        if (oldHostVersion == -2 || oldHostVersion < hostVer) {
            sp.edit().putInt(SP_KEY_HOST_VERSION, hostVer).apply();
            return true;
        }
        return false;
    }

    /**
     * Returns the host package's versionCode, or -1 when the package lookup fails.
     */
    private static int getVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static boolean isNewApkValid(Context context) {
        // Any state other than STATE_ERROR passes this gate, not only STATE_OK.
        if (SpManager.getNewApkState(context) != SpManager.STATE_ERROR) {
            String md5 = SpManager.getNewApkMd5(context);
            String apkFilePath = SpManager.getNewApkFile(context);
            try {
                // Any Throwable from hashing, such as a missing file or an empty stored path,
                // lands in the catch and marks the APK invalid.
                String fileMd5 = MD5.bufferToString(MD5.digest(new File(apkFilePath)));
                LOG.e(TAG, "fileMd5: " + fileMd5 + " md5: " + md5);
                // TextUtils.equals accepts nulls and is case-sensitive, so the stored MD5 must
                // match the computed text exactly. A mismatch stores STATE_ERROR, so later calls
                // return false at the first check.
                if (!TextUtils.equals(fileMd5, md5)) {
                    SpManager.setNewApkState(context, SpManager.STATE_ERROR);
                    return false;
                }
                return true;
            } catch (Throwable e) {
                LOG.e(TAG, "File not found " + e.getMessage());
                SpManager.setNewApkState(context, SpManager.STATE_ERROR);
            }
        }
        return false;
    }
}
