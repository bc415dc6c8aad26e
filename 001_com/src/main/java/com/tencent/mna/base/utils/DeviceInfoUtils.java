/*
 * Derives a numeric device key from the ANDROID_ID setting and reads a few device states; each
 * reader turns errors into a neutral value of "", 0 or false. getDeviceId and getDevKey(Context,
 * boolean) share one cached key.
 */
package com.tencent.mna.base.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;

import java.util.zip.CRC32;

/**
 * 设备标识与设备状态
 */
public class DeviceInfoUtils {
    private static volatile long cachedDeviceId = 0;

    /**
     * The device id string of the given source; source 0 (the only one) is Settings.Secure.ANDROID_ID.
     */
    public static String getDevId(Context context, int source) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The numeric key of a device id: its CRC32, 0 for an empty id. */
    public static long toDevKey(String devId) {
        if (devId == null || devId.isEmpty()) {
            return 0;
        }
        CRC32 crc = new CRC32();
        // Takes the CRC32 of the id's bytes in the platform's default charset, giving a value from
        // 0 to 2^32-1 held in a long.
        crc.update(devId.getBytes());
        return crc.getValue();
    }

    public static long getDevKey(String devId) {
        return toDevKey(devId);
    }

    /** The key of this device's id; with useCache the first value found is kept. */
    public static long getDeviceId(Context context, boolean useCache) {
        // 0 also means not cached, so a device whose key is 0, such as one with no id, is read
        // again on every call.
        if (useCache && cachedDeviceId != 0) {
            return cachedDeviceId;
        }
        long key = toDevKey(getDevId(context, 0));
        // The cache is written even when useCache is false, so a fresh read also refreshes it.
        cachedDeviceId = key;
        return key;
    }

    public static long getDevKey(Context context, boolean useCache) {
        return getDeviceId(context, useCache);
    }

    public static boolean isLocationEnabled(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm != null && lm.isLocationEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean canUseExternalStorage(Context context) {
        // Only the fully mounted state counts; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getGameVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
