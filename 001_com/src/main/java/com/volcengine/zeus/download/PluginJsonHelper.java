/*
 * Converts between plugin config JSON and framework types. parseBean reads the server's data
 * object into a PluginDownloadBean. buildPluginInfo builds the request body describing a locally
 * known plugin. putSafely adds a value and swallows any JSONException.
 */
package com.volcengine.zeus.download;

import android.support.annotation.NonNull;

import com.volcengine.zeus.GlobalParam;
import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.plugin.PluginManager;
import com.volcengine.zeus.util.PrefsHelper;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PluginJsonHelper {
    static PluginDownloadBean parseBean(@NonNull JSONObject jsonObject) throws JSONException {
        PluginDownloadBean bean = new PluginDownloadBean();
        // Missing fields take opt defaults: 0 for id and version code, an empty string for
        // package, md5 and url, and 2 for flag.
        bean.mFollowId = jsonObject.optLong("id");
        bean.mPackageName = jsonObject.optString("sdk_pkg");
        bean.mMd5 = jsonObject.optString("md5");
        bean.mUrl = jsonObject.optString("url");
        bean.mFlag = jsonObject.optInt("flag", 2);
        bean.mVersionCode = jsonObject.optInt("sdk_ver_code");
        // The backup list is never null; it stays empty when backup_urls is missing or empty.
        bean.mBackupUrlList = new LinkedList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("backup_urls");
        if (jsonArray != null && jsonArray.length() > 0) {
            for(int k = 0; k < jsonArray.length(); ++k) {
                bean.mBackupUrlList.add(jsonArray.getString(k));
            }
        }
        return bean;
    }

    static JSONObject buildPluginInfo(String pluginPackageName) {
        Plugin plugin = PluginManager.getInstance().getPlugin(pluginPackageName);
        JSONObject jsonObject = new JSONObject();
        // For an unknown package the object stays empty, and the caller then adds only device
        // fields.
        if (plugin != null) {
            try {
                jsonObject.putOpt("sdk_pkg", plugin.mPkgName);
                // Sends the larger of getVersion and getInternalVersionCode. For example, 3 and 5
                // give 5.
                jsonObject.putOpt("sdk_ver", Math.max(plugin.getVersion(), plugin.getInternalVersionCode()));
                jsonObject.putOpt("api_ver", plugin.getApiVersionCode());
                PrefsHelper prefsHelper = PrefsHelper.getInstance();
                // Falls back to "0" when nothing is stored, the same value a fetch passes to
                // setLatestMd5 to clear it.
                jsonObject.putOpt("latest_md5", prefsHelper.preferences.getString("LATEST_" + plugin.mPkgName, "0"));
                jsonObject.putOpt("min_sdk_ver", plugin.mMinVersionCode);
                jsonObject.putOpt("max_sdk_ver", plugin.mMaxVersionCode);

                JSONArray jsonArray = new JSONArray(PrefsHelper.getInstance().getDisabledVersionList(pluginPackageName));
                jsonObject.putOpt("disabled_sdk_ver_list", jsonArray);

                Map<String, String> customTag = GlobalParam.getInstance().getCustomTag(pluginPackageName);
                if(customTag != null){
                    jsonObject.putOpt("custom_tag", new JSONObject(customTag));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }


    static void putSafely(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
