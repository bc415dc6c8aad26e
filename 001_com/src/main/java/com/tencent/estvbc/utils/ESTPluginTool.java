/*
 * Decides where the plugin's configuration comes from and which HTTP environment it talks to.
 * readLocalSwitch first has checkCfg choose content URIs for the config, plugin and skin files and
 * store them in SettingConstants. It then reads SettingConstants.CFG into a LocalSwitchBean,
 * falling back to a release-environment default. readLocalSwitchBeanInFile can overlay that bean
 * from a debug file under FilePath.DIR_ROOT, which is deleted after use unless it says otherwise.
 * initHttpEnv then uses the bean and the init parameters to set BaseRequest.HTTP_HOST.
 */
package com.tencent.estvbc.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.estvbc.Environment;
import com.tencent.estvbc.SettingConstants;
import com.tencent.estvbc.httprequest.BaseRequest;
import com.tencent.estvbc.shadow.common.InitParamBean;
import com.tencent.estvbc.shadow.common.LocalSwitchBean;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class ESTPluginTool {

    private static final String TAG = "bcsdk_ESTPluginTool";

    /**
     * Each of the three files is resolved the same way, in this order: this app's own fileprovider
     * URI if it can be opened. Failing that, the demo provider if it passes isTrustedProvider.
     * Failing that, the app's own URI anyway, so SettingConstants always ends up with a value.
     */
    private static void checkCfg(Context ctx) {

        String packageName = ctx.getPackageName();
        final String cfgUri = "content://" + packageName + ".fileprovider/cfg/estvbc-cfg.txt";
        final String pluginUri = "content://" + packageName + ".fileprovider/plugin/estvbc-plugin.zip";
        final String skinUri = "content://" + packageName + ".fileprovider/plugin/estvbc.skin";

        if (doesFileExist(ctx.getContentResolver(), Uri.parse(cfgUri))) {
            SettingConstants.CFG = cfgUri;
        } else if (isTrustedProvider(ctx, "com.tencent.estvbc.demo.fileprovider")) {
            SettingConstants.CFG = "content://com.tencent.estvbc.demo.fileprovider/cfg/estvbc" + "-cfg.txt";
        } else {
            // Falls back to the app's own URI even though it could not be opened, so the later
            // read fails and readLocalSwitch uses its default.
            SettingConstants.CFG = cfgUri;
        }
        if (doesFileExist(ctx.getContentResolver(), Uri.parse(pluginUri))) {
            SettingConstants.PLUGIN = pluginUri;
        } else if (isTrustedProvider(ctx, "com.tencent.estvbc.demo.fileprovider")) {
            SettingConstants.PLUGIN = "content://com.tencent.estvbc.demo.fileprovider/plugin/estvbc" + "-plugin.zip";
        } else {
            SettingConstants.PLUGIN = pluginUri;
        }

        if (doesFileExist(ctx.getContentResolver(), Uri.parse(skinUri))) {
            SettingConstants.SKIN = skinUri;
        } else if (isTrustedProvider(ctx, "com.tencent.estvbc.demo.fileprovider")) {
            SettingConstants.SKIN = "content://com.tencent.estvbc.demo.fileprovider/plugin/estvbc" + ".skin";
        } else {
            SettingConstants.SKIN = skinUri;
        }
    }

    // The provider must belong to a package signed with the same certificate as this app.
    private static boolean isTrustedProvider(Context ctx, String authority) {
        PackageManager pm = ctx.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, 0);
        return info != null
                && pm.checkSignatures(ctx.getPackageName(), info.packageName) == PackageManager.SIGNATURE_MATCH;
    }

    // 检查给定的URI是否可以被ContentResolver打开
    private static boolean doesFileExist(ContentResolver contentResolver, Uri uri) {
        // Existence is tested by actually opening the stream and closing it again; the stream is
        // never read.
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);
            return inputStream != null; // 如果可以打开，则返回true
        } catch (Exception e) {
            // Any failure, from a missing provider to a denied permission, counts as "does not
            // exist".
            return false; // 如果发生异常，认为文件不存在或无法访问
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close(); // 确保在最后关闭流
                }
            } catch (Exception e) {
                Log.e(TAG, "Error closing InputStream: " + e.getMessage());
            }
        }
    }

    /**
     * Later checks override earlier ones: release by default, test when isDebug is exactly "1",
     * and the bean's own environment whenever its Debug flag is set.
     */
    public static int initHttpEnv(LocalSwitchBean localSwitchBean,
                                  InitParamBean initBean) {

        Environment environment = Environment.getEnv(Environment.RELEASE.ID);
        String isDebug = initBean.isDebug;

        if (isDebug != null && TextUtils.equals("1", isDebug)) {
            environment = Environment.getEnv(Environment.TEST.ID);
        }

        if (localSwitchBean.Debug) {
            environment = Environment.getEnv(localSwitchBean.environment);
        }

        // Sets a static host, so every request built after this uses the chosen environment.
        BaseRequest.HTTP_HOST = environment.getHttpIP();

        L.d(TAG, "init Env :" + BaseRequest.HTTP_HOST);
        return environment.ID;
    }

    /**
     * Used for a null context, an empty config and any read or parse failure, so callers always
     * receive a bean with the release environment.
     */
    private static LocalSwitchBean newDefaultSwitch() {
        LocalSwitchBean switchBean = new LocalSwitchBean();
        switchBean.environment = Environment.RELEASE.ID;
        return switchBean;
    }

    public static LocalSwitchBean readLocalSwitch(Context context) {
        L.d(TAG, "start initSwitch");

        if (context == null) {
            return newDefaultSwitch();
        }

        // Must run before the read below, which opens whatever URI it leaves in
        // SettingConstants.CFG.
        checkCfg(context);
        LocalSwitchBean returnBean;

        try {
            Uri cfgUri = Uri.parse(SettingConstants.CFG);
            Log.i(TAG, "cfgUri = " + cfgUri.toString());

            InputStream cfgStream = context.getContentResolver().openInputStream(cfgUri);
            String cfgString = FileUtils.readInputStream2String(cfgStream);

            L.d(TAG, "local switch: " + cfgString);
            if (StringUtils.isEmpty(cfgString)) {
                returnBean = newDefaultSwitch();
            } else {
                returnBean = GsonUtils.fromJson(cfgString, LocalSwitchBean.class);
            }
        } catch (Exception e) {
            returnBean = newDefaultSwitch();

            L.e(TAG, "initSwitch error:" + e.getMessage());
        }

        L.d(TAG, "return = " + returnBean.toString());
        return returnBean;
    }

    /**
     * Returns the same bean it was given, changed in place when a non-empty debug file exists; a
     * missing or empty file leaves it untouched.
     */
    public static LocalSwitchBean readLocalSwitchBeanInFile(LocalSwitchBean localSwitchBean) {
        File debugFile = new File(FilePath.DIR_ROOT, SPUtils.DEBUG_CONFIG_IN_GAME);
        String debugConfig;
        if (debugFile.exists()) {
            debugConfig = FileUtils.readFile2String(debugFile, "UTF-8");
        } else {
            debugConfig = "";
        }

        if (!TextUtils.isEmpty(debugConfig)) {
            localSwitchBean = replaceDebugConfigToLocal(debugConfig, localSwitchBean);
        } else {
            Log.d(TAG, "debugConfig is empty!");
        }

        Log.d(TAG, "return = " + localSwitchBean.toString());
        return localSwitchBean;
    }

    private static LocalSwitchBean replaceDebugConfigToLocal(String debugConfig,
                                                             LocalSwitchBean localSwitchBean) {

        try {
            L.d(TAG, "replaceDebugConfigToLocal : " + debugConfig);
            JSONObject jsonObject = new JSONObject(debugConfig);
            // Boolean flags are copied only when true, so the file can turn a flag on but can
            // never switch off one already set in the bean.
            if (jsonObject.optBoolean("Debug")) {
                localSwitchBean.Debug = jsonObject.optBoolean("Debug");
            }

            if (jsonObject.optBoolean("isUseTestIP")) {
                localSwitchBean.isUseTestIP = jsonObject.optBoolean("isUseTestIP");
            }

            if (jsonObject.optBoolean("isLocalUpdate")) {
                localSwitchBean.isPluginLocalUpdate = jsonObject.optBoolean("isLocalUpdate");
            }

            // An absent key and an explicit -1 are treated alike; for example {"environment":2}
            // sets environment to 2, while {} keeps the current value.
            if (jsonObject.optInt("environment", -1) != -1) {
                localSwitchBean.environment = jsonObject.optInt("environment");
            }

            // isActiveOnce defaults to true, so the file is deleted unless it says "isActiveOnce":
            // false. A file that fails to parse jumps to the catch and is kept.
            if (jsonObject.optBoolean("isActiveOnce", true)) {
                // 只用一次，用完就删除
                FileUtils.deleteFile(new File(FilePath.DIR_ROOT, SPUtils.DEBUG_CONFIG_IN_GAME));
            }
        } catch (Exception e) {
            L.e(TAG, "parseDebugConfig error : " + e.getMessage());
        }

        return localSwitchBean;
    }

}
