package com.tencent.igame.device.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tencent.igame.crypto.Md5Util;
import com.tencent.igame.priority.sdk.prefs.PrefStore;
import com.tencent.igame.priority.sdk.util.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game id given at init (sent as gid) and the device id and detail that the requests carry.
 */
public class DeviceInfo {
    private static int sdkVersion;

    public static void setSdkVersion(int version) {
        sdkVersion = version;
    }

    public static int getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Stores a stable device id (md5 of the Android id and build fields) and the build details.
     */
    public static void collectDeviceInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        JSONObject detail = new JSONObject();
        try {
            detail.put("brand", Build.BRAND);
            detail.put("model", Build.MODEL);
            detail.put("release", Build.VERSION.RELEASE);
            detail.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
        PrefStore.putPref("igame_priority_sdk_pref_priority_key_device_id",
                Md5Util.md5OfString(androidId + Build.BRAND + Build.MODEL + Build.FINGERPRINT));
        PrefStore.putPref("igame_priority_sdk_pref_priority_key_device_detail", detail.toString());
    }
}
