/*
 * Defines the SDK's on-disk layout under the app's private files directory, and init builds the
 * File objects for it. The static File fields stay null until init has run.
 */
package com.tencent.estvbc.utils;

import android.content.Context;

import java.io.File;

public class FilePath {

    public final static String DIR_NAME = "estvbc";
    public final static String FILE_PLUGIN_NAME = "estvbc-plugin.zip";
    public final static String PLUGIN_CONFIG = "config.json";

    public final static String PLUGIN_SKIN_CONFIG = "app_config.json";

    //皮肤
    public final static String PLUGIN_SKIN_NAME = "est.skin";

    // files/estvbc
    public static File DIR_ROOT;
    // files/estvbc/tmp
    public static File DIR_TMP;
    // files/estvbc/estvbc-plugin.zip
    public static File FILE_PLUGIN;
    // files/estvbc/est.skin
    public static File FILE_SKIN;

    public static void init(Context context) {
        // 文件夹初始化
        DIR_ROOT = new File(context.getFilesDir(), DIR_NAME);
        // mkdir creates only this one level, which is enough because getFilesDir is the parent.
        if (!DIR_ROOT.exists()) {
            DIR_ROOT.mkdir();
        }

        DIR_TMP = new File(DIR_ROOT, "tmp");
        // The temp folder is wiped and recreated on every init, so files extracted by earlier
        // version reads never carry over.
        if (DIR_TMP.exists()) {
            FileUtils.deleteDir(DIR_TMP);
        }
        DIR_TMP.mkdir();


        // Only the paths are built here; the plugin and skin files themselves are neither checked
        // nor created.
        FILE_PLUGIN = new File(DIR_ROOT, FILE_PLUGIN_NAME);
        FILE_SKIN = new File(DIR_ROOT, PLUGIN_SKIN_NAME);
    }
}
