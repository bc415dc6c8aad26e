/*
 * Answers Settings string lookups. With PrivacyUtils.disablePrivacy set it returns the real System
 * setting. Otherwise only "android_id" gets a value: first from a static cache, then from the
 * PrivacyContentProvider entry, then from one real Secure read that is stored back. Every other
 * name gets an empty string.
 */
package com.evrerex.systemcall;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class SettingsHelper {
    /**
     * Empty until first resolved; once non-empty it answers every later "android_id" request.
     */
    public static String android_id = "";

    public static String getSettingString(ContentResolver resolver, String name) {
        Log.w("PrivacyUtils", "hook getString " + name + PrivacyUtils.isHookEnabled() + Log.getStackTraceString(new Throwable()));

        if (PrivacyUtils.disablePrivacy) {
            return Settings.System.getString(resolver, name);
        }

        if (!PrivacyUtils.isHookEnabled()) {
            return "";
        }

        if (TextUtils.equals(name, "android_id")) {
            if (!TextUtils.isEmpty(android_id)) {
                return android_id;
            }
            // Uses the context that PrivacyUtils.setContext stored, so that call must have
            // happened before this lookup.
            String dataFromDB = PrivacyContentProvider.queryValue(PrivacyUtils.getAppContext(), "android_id", null);
            if (!TextUtils.isEmpty(dataFromDB)) {
                android_id = dataFromDB;
                return android_id;
            }
            Log.d("PrivacyUtils", "hook getString == " + name);
            // A null result is stored as a removal and leaves the cache empty, so the next call
            // reads the setting again.
            android_id = Settings.Secure.getString(resolver, name);
            PrivacyContentProvider.insertValue(PrivacyUtils.getAppContext(), "android_id", android_id);
            return android_id;
        }

        return "";
    }
}
