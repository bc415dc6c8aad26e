/*
 * Maps a preference key to the name of the shared-preferences file that stores it, based on the
 * key's prefix.
 */
package com.tencent.igame.priority.sdk.prefs;

import android.text.TextUtils;

public class PrefFileResolver {
    private static final String[] prefixes = new String[]{
            "priority",
            "temp"
    };

    public static String resolveFileName(String key) {
        String res = "";
        if (TextUtils.isEmpty(key)) {
            return res;
        }
        // For "igame_priority_sdk_pref_priority_key_device_id" the rest begins with "priority",
        // giving "igame_priority_sdk_pref_priority_info"; a key matching neither prefix yields an
        // empty name.
        key = key.replaceFirst("igame_priority_sdk_pref_", "");
        for (String prefix : prefixes) {
            if (key.startsWith(prefix)) {
                res = "igame_priority_sdk_pref_" + prefix + "_info";
                break;
            }
        }
        return res;
    }
}
