/*
 * Static helpers for the SDK: a toast shown only in debug mode, readers that turn string entries
 * of an AuthBean's config_key map into values or on/off switches, and readers that pull a version
 * number out of a JSON file packed inside a plugin or skin zip. The zip readers extract into
 * FilePath.DIR_TMP, so FilePath.init has to run before them. Each helper catches its own errors
 * and returns a fallback (null, false, 0 or VERSION_UNKNOWN) instead of throwing.
 */
package com.tencent.estvbc.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.shadow.common.AuthBean;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class ESTUtil {

    private static final String TAG = "bcsdk_" + ESTUtil.class.getSimpleName();
    /**
     * Fallback returned by both version readers. It equals the -1L default given to optLong, so
     * callers see the same value for a missing key and for a failed read.
     */
    public static int VERSION_UNKNOWN = -1;


    /**
     * Debug开关打开时弹出toast弹窗
     *
     * @param msg : 要显示的消息
     */
    public static void debugToast(Context context, String msg) {
        // Does nothing unless a local switch object exists with Debug set, so no toast appears
        // when debugging is off.
        if (InitData.getInstance().localSwitch == null ||
                InitData.getInstance().localSwitch.Debug == false) {
            return;
        }
        // Other context kinds are skipped silently. The toast is posted to the main looper so that
        // callers on any thread can use this method.
        if (context instanceof Activity || context instanceof Application) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static String getCfg(AuthBean authBean, String key) {
        if (authBean != null && authBean.config_key != null) {
           return authBean.config_key.get(key);
        }
        return null;
    }

    public static boolean getSwitch(AuthBean authBean, String key) {
        boolean result = false;
        // A null bean, a null map or an absent key all give false.
        if (authBean != null && authBean.config_key != null && authBean.config_key.containsKey(key)) {
            Map<String, String> cfg = authBean.config_key;
            int status = ESTUtil.getIntVal(cfg.get(key));
            L.d(TAG, "switch = " + key + ", status = " + status);
            // Only the exact value 1 turns a switch on: "1" gives true, while "0", "2", "true" or
            // unparsable text (which parses to 0) give false.
            if (status == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns 0 for null, empty or non-integer text such as "abc" or "1.5", so a stored 0 can't be
     * told apart from a bad entry.
     */
    public static int getIntVal(String val) {
        int result = 0;
        if (TextUtils.isEmpty(val)) {
            return result;
        }
        try {
            result = Integer.parseInt(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getPluginVersion(File file) {
        long version = VERSION_UNKNOWN;
        try {
            // Extracts config.json from the zip into the temp folder and reads the copy back. A
            // missing entry, an unreadable file or malformed JSON ends in the catch and yields
            // VERSION_UNKNOWN.
            FileUtils.copyFileFormZip(file, FilePath.PLUGIN_CONFIG, FilePath.DIR_TMP);
            String json = FileUtils.readFile2String(new File(FilePath.DIR_TMP, FilePath.PLUGIN_CONFIG), "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            version = jsonObject.optLong("version", -1L);
        } catch (Exception e) {
            L.d(TAG, "getPluginVersion VERSION_UNKNOWN:" + e.getMessage());
        }
        return version;
    }

    public static long getSkinVersion(File file) {
        long version = VERSION_UNKNOWN;
        try {
            // Follows the same steps as getPluginVersion, but the skin's version is the build_time
            // field of app_config.json.
            FileUtils.copyFileFormZip(file, FilePath.PLUGIN_SKIN_CONFIG, FilePath.DIR_TMP);
            String json = FileUtils.readFile2String(new File(FilePath.DIR_TMP, FilePath.PLUGIN_SKIN_CONFIG), "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            version = jsonObject.optLong("build_time", -1L);
        } catch (Exception e) {
            L.d(TAG, "getSkinVersion VERSION_UNKNOWN:" + e.getMessage());

        }
        return version;
    }
}
