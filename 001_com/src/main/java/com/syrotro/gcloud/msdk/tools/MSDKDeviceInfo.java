/*
 * Gathers device, network, app-version and channel details for the SDK, and caches most results as
 * strings in one static concurrent map so repeated calls skip system queries. Sensitive values
 * (the APN/IMSI string, Android ID, device id, brand, model and manufacturer) first pass a master
 * switch in MSDKSensitiveHelper. The per-item ones also pass getPermissionCollectSensitive, which
 * can fall back to a comma-separated deny list read through IT.getConfig. A blocked item returns
 * "disable". Many getters read the current activity from MSDKPlatform, so calls made before an
 * activity is set return fallbacks such as empty strings, 0f or "3G". Screen metrics are captured
 * once into a shared DisplayMetrics field and reused by both screen getters.
 */
package com.syrotro.gcloud.msdk.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.syrotro.gcloud.msdk.api.sensitive.MSDKSensitiveHelper;
import com.syrotro.gcloud.msdk.pelronix.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pelronix.core.tools.IT;
import com.syrotro.gcloud.msdk.pelronix.core.tools.MSDKLog;
import com.evrerex.systemcall.PrivacyUtils;
import com.evrerex.systemcall.SettingsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MSDKDeviceInfo {

    private static final String APN_PROP_PROXY = "proxy";
    /**
     * Content URI of the telephony provider's preferred-APN row; getApnProxy reads its "proxy"
     * column.
     */
    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private static final String EMPTY = "";
    private static final String NETWORK_NONE = "No Network";
    private static final String NETWORK_WIFI = "WIFI";
    private static final String NETWORK_2G = "2G";
    private static final String NETWORK_3G = "3G";
    private static final String NETWORK_4G = "4G";
    /**
     * Fallback label for any mobile subtype that getNetworkState does not match as 2G, 3G or 4G,
     * including unknown subtypes.
     */
    private static final String NETWORK_MOBILE = "5G";
    /**
     * Returned instead of a value when the master switch or a per-item switch blocks collection,
     * so callers can tell a blocked value from an empty one.
     */
    private static final String DISABLE = "disable";

    /**
     * getXid caches a stored XID only when it has exactly this many characters.
     */
    private static final int XID_VALID_LENGTH = 64;

    /**
     * Process-wide cache of collected values, keyed by the KEY_ constants. ConcurrentHashMap
     * rejects null values, which is why getters store EMPTY in place of a null result. Several
     * getters lock on this map for a check-then-put so only one thread performs the first lookup.
     * The others write without the lock and may compute the same value twice.
     */
    private static final ConcurrentMap<String, String> deviceInfoMap = new ConcurrentHashMap<>();
    private static final String KEY_APN_PROXY = "apn_proxy";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_BRAND = "brand";
    private static final String KEY_MODEL = "model";
    private static final String KEY_MANUFACTURER = "manufacturer";
    private static final String KEY_XID = "xid";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_TOTAL_ROM = "rom_info";
    private static final String KEY_SCREEN_RESOLUTION = "screen_resolution";
    private static final String KEY_SCREEN_DPI = "screen_dpi";
    /**
     * Display metrics captured on first use by getScreenDPI or getScreenResolution and then reused
     * by both. It is volatile so a reference written by one thread is visible to the others.
     */
    private static volatile DisplayMetrics mCurDisplayMetrics;

    /**
     * Config key whose value is a comma-separated list of function names, such as "Apn" or "Imei".
     * Collection of a listed name is denied when no per-item code switch is set.
     */
    private static final String MSDK_DENIED_COLLECT_LIST = "MSDK_DENIED_COLLECT_LIST";

    /**
     * Reads the versionName of this app's package through the current activity, without caching.
     * Any failure, including having no activity yet, is logged and yields an empty string.
     */
    public static String getGameVersionName(){
        String versionName = "";
        try {
            Context ctx = MSDKPlatform.getActivity();
            versionName = ctx.getPackageManager().getPackageInfo(MSDKDeviceInfo.getPackageName(ctx),0).versionName;
        }catch (Exception e){
            Log.e("getGameVersionName fail",e.getMessage());
        }
        return versionName;
    }

    /**
     * Same lookup as getGameVersionName, but returns versionCode as decimal text, e.g. "45", or an
     * empty string on failure.
     */
    public static String getGameVersionCode(){
        String versionCode = "";
        try {
            Context ctx = MSDKPlatform.getActivity();
            versionCode = String.valueOf(ctx.getPackageManager().getPackageInfo(MSDKDeviceInfo.getPackageName(ctx),0).versionCode);
        }catch (Exception e){
            Log.e("getGameVersionCode fail",e.getMessage());
        }
        return versionCode;
    }

    /**
     * Returns the cached IMSI part, a "#" separator and getNetworkState(). This class only ever
     * stores an empty string under the IMSI key, so a typical result is "#WIFI" or "#4G". Blocked
     * collection gives "disable" and API levels above 28 give an empty string. With no activity
     * the result is "3G", with no separator.
     */
    @SuppressLint("MissingPermission")
    public static String getAPN() {
        if (!MSDKSensitiveHelper.getCouldCollectSensitiveInfo()) {
            MSDKLog.d(EMPTY, "Sensitive information collection master switch is off!");
            return DISABLE;
        }

        if (!getPermissionCollectSensitive("Apn")) {
            return DISABLE;
        }

        if (Build.VERSION.SDK_INT > 28) {
            MSDKLog.d(EMPTY, "os not support");
            return EMPTY;
        }

        if(MSDKPlatform.getActivity()==null){
            return NETWORK_3G;
        }

        StringBuilder deviceData = new StringBuilder();
        if (deviceInfoMap.containsKey(KEY_IMSI)) {
            deviceData.append(deviceInfoMap.get(KEY_IMSI));
        } else {
            try {
                // Double-checked under the map lock so only one thread seeds the IMSI entry; the
                // value seeded is the empty string.
                synchronized (deviceInfoMap) {
                    if (!deviceInfoMap.containsKey(KEY_IMSI)) {
                        deviceData.append(EMPTY);
                        deviceInfoMap.put(KEY_IMSI, deviceData.toString());
                    }  else {
                        deviceData.append(deviceInfoMap.get(KEY_IMSI));
                    }
                }
            } catch (Exception e) {
                MSDKLog.e(EMPTY, e.getMessage());
            }

        }
        deviceData.append("#").append(getNetworkState());
        return deviceData.toString();
    }

    /**
     * Reads the Android ID once through SettingsHelper and caches it, storing a null reading as an
     * empty string. With a null context and nothing cached, it returns an empty string without
     * caching, so a later call that passes a context still performs the lookup.
     */
    public static String getAndroidId(Context context) {
        if (!MSDKSensitiveHelper.getCouldCollectSensitiveInfo()) {
            MSDKLog.d(EMPTY, "Sensitive information collection master switch is off!");
            return DISABLE;
        }

        if (!getPermissionCollectSensitive("AndroidID")) {
            return DISABLE;
        }

        if (deviceInfoMap.containsKey(KEY_ANDROID_ID)) {
            return deviceInfoMap.get(KEY_ANDROID_ID);
        } else {
            try {
                if (context != null) {
                    synchronized (deviceInfoMap) {
                        if (!deviceInfoMap.containsKey(KEY_ANDROID_ID)) {
                            String androidId = SettingsHelper.getSettingString(context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            deviceInfoMap.put(KEY_ANDROID_ID, (androidId == null ? EMPTY : androidId));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String androidId = deviceInfoMap.get(KEY_ANDROID_ID);
        MSDKLog.d(EMPTY, "androidId is : " + androidId);
        return androidId == null ? "" : androidId;
    }

    /**
     * Queries the preferred-APN row and returns its proxy column. It returns null when the
     * provider gives no cursor, has no row, or throws; a missing column, for example, makes
     * getColumnIndex return -1. None of these outcomes is cached, so the next call queries again.
     * A successful read is cached, with a null proxy stored as an empty string, which later calls
     * return in place of null.
     */
    public static String getApnProxy(Context context) {
        if (deviceInfoMap.containsKey(KEY_APN_PROXY)) {
            return deviceInfoMap.get(KEY_APN_PROXY);
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(PREFERRED_APN_URI, null,
                        null, null, null);
                if (cursor == null) {
                    return null;
                }
                // On an empty cursor moveToFirst leaves isAfterLast true, which the check below
                // turns into a null return.
                cursor.moveToFirst();
                if (cursor.isAfterLast()) {
                    return null;
                }
                String curProxy = cursor.getString(cursor.getColumnIndex(APN_PROP_PROXY));
                deviceInfoMap.put(KEY_APN_PROXY, curProxy == null ? "" : curProxy);
                return curProxy;
            } catch (Exception e) {
                MSDKLog.e(EMPTY, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    public static String getAppVersion() {
        if (deviceInfoMap.containsKey(KEY_APP_VERSION)) {
            return deviceInfoMap.get(KEY_APP_VERSION);
        } else {
            try {
                Context ctx = (Context) MSDKPlatform.getActivity();
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                String appVersion = packageInfo.versionCode > 0 ? packageInfo.versionName + "."
                        + packageInfo.versionCode : packageInfo.versionName;
                deviceInfoMap.put(KEY_APP_VERSION, appVersion == null ? EMPTY : appVersion);
                return appVersion;
            } catch (Exception e) {
                MSDKLog.e(EMPTY, e.getMessage());
            }
        }
        return "";
    }

    /**
     * Loads the channel reader class by name and calls its static getBlockInfo(Context)
     * reflectively, so this class needs no compile-time reference to it. Any failure, including
     * the class being absent, is logged and gives null, which both sub-channel getters treat as no
     * data.
     */
    private static Object getBlockInfo(Context context) {
        try {
            Class<?> blockCls = Class.forName("com.syrotro.apk.blockreader.ChannelInfoReader");
            Method method = blockCls.getMethod("getBlockInfo", Context.class);
            return method.invoke(null, context);
        } catch (Exception ex) {
            MSDKLog.e(EMPTY, "getBlockInfo error : " + ex.getMessage());
        }
        return null;
    }

    /**
     * Checks only the master switch, with no per-item check. Build.BRAND is cached once, and a
     * null brand is stored as an empty string.
     */
    public static String getBrand() {
        if (!MSDKSensitiveHelper.getCouldCollectSensitiveInfo()) {
            return DISABLE;
        }

        if (!deviceInfoMap.containsKey(KEY_BRAND)) {
            synchronized (deviceInfoMap) {
                if (!deviceInfoMap.containsKey(KEY_BRAND)) {
                    String brand = Build.BRAND;
                    deviceInfoMap.put(KEY_BRAND, brand == null ? EMPTY : brand);
                }
            }
        }
        return deviceInfoMap.get(KEY_BRAND);
    }

    /**
     * Reports the highest CPU0 frequency, in MHz, that has spent positive time, from the cpufreq
     * time_in_state file whose lines read "frequencyKHz time". Lines "300000 0" and "1800000 523"
     * give 1800, because the first has zero time. Lines that do not split into exactly two fields
     * are skipped. Returns "-1" when the file cannot be read or no line qualifies; the result is
     * not cached.
     */
    public static String getCpuInfo() {
        int maxFreq = -1;
        try {
            RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state",
                    "r");
            String line;
            while ((line = reader.readLine()) != null) {
                String[] timeInState = line.split("\\s+");
                if (timeInState.length != 2) {
                    continue;
                }
                int time = Integer.parseInt(timeInState[1]);
                if (time <= 0) {
                    continue;
                }
                int freq = Integer.parseInt(timeInState[0]) / 1000;
                if (freq > maxFreq) {
                    maxFreq = freq;
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(maxFreq);
    }

    /**
     * After the master switch, the "Imei" per-item switch and the API-level check (above 28 gives
     * an empty string), returns whatever is cached under the device-id key. It returns an empty
     * string when nothing is cached, since no identifier is read here.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        if (!MSDKSensitiveHelper.getCouldCollectSensitiveInfo()) {
            MSDKLog.d(EMPTY, "Sensitive information collection master switch is off!");
            return DISABLE;
        }

        if (!getPermissionCollectSensitive("Imei")) {
            return DISABLE;
        }

        if (Build.VERSION.SDK_INT > 28) {
            MSDKLog.d(EMPTY, "os not support");
            return EMPTY;
        }

        if (deviceInfoMap.containsKey(KEY_DEVICE_ID)) {
            return deviceInfoMap.get(KEY_DEVICE_ID);
        } else {
            return "";
        }
    }


    /**
     * Same pattern as getBrand, caching Build.MANUFACTURER.
     */
    public static String getManufacturer() {
        if (!MSDKSensitiveHelper.getCouldCollectSensitiveInfo()) {
            return DISABLE;
        }

        if (!deviceInfoMap.containsKey(KEY_MANUFACTURER)) {
            synchronized (deviceInfoMap) {
                if (!deviceInfoMap.containsKey(KEY_MANUFACTURER)) {
                    String manufacturer = Build.MANUFACTURER;
                    deviceInfoMap.put(KEY_MANUFACTURER, manufacturer == null ? EMPTY : manufacturer);
                }
            }
        }
        return deviceInfoMap.get(KEY_MANUFACTURER);
    }

    /**
     * Same pattern as getBrand, but the model comes from PrivacyUtils.getModel rather than from
     * Build directly.
     */
    public static String getModel() {
        if (!MSDKSensitiveHelper.getCouldCollectSensitiveInfo()) {
            return DISABLE;
        }
        if (!deviceInfoMap.containsKey(KEY_MODEL)) {
            synchronized (deviceInfoMap) {
                if (!deviceInfoMap.containsKey(KEY_MODEL)) {
                    String model = PrivacyUtils.getModel();
                    deviceInfoMap.put(KEY_MODEL, model == null ? EMPTY : model);
                }
            }
        }
        return deviceInfoMap.get(KEY_MODEL);
    }

    /**
     * Classifies the connection afresh on each call. No activity gives "3G". A missing
     * ACCESS_NETWORK_STATE permission, no connectivity service, or no available active network
     * gives "No Network". A Wi-Fi network that is connected or connecting wins over mobile;
     * otherwise the mobile network's state decides.
     */
    public static String getNetworkState() {
        Activity activity = MSDKPlatform.getActivity();
        if(activity==null){
            return NETWORK_3G;
        }
        String resultData = NETWORK_NONE;

        if (!IT.checkPermission(activity, "android.permission.ACCESS_NETWORK_STATE")) {
            return resultData;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return resultData;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return resultData;
        }
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED
                    || state == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WIFI;
            }
        }
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo == null) {
            return resultData;
        }
        NetworkInfo.State state = networkInfo.getState();
        String strSubTypeName = networkInfo.getSubtypeName();
        // The connected check uses the mobile NetworkInfo, while the generation comes from the
        // active network's subtype. If mobile is neither connected nor connecting, the result
        // stays "No Network".
        if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
            // For example, NETWORK_TYPE_LTE maps to "4G", HSPA to "3G" and EDGE to "2G".
            switch (activeNetInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    resultData = NETWORK_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    resultData = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    resultData = NETWORK_4G;
                    break;
                // Unlisted subtypes fall back to the subtype name. TD-SCDMA, WCDMA and CDMA2000,
                // in any case, count as 3G; anything else is reported as "5G".
                default:
                    if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA")
                            || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                        resultData = NETWORK_3G;
                    } else {
                        resultData = NETWORK_MOBILE;
                    }
                    break;
            }
        }
        return resultData;
    }


    /**
     * Caches the first non-null package name seen. The cache is not keyed by context, so later
     * calls return that name whatever context they pass. A null context returns an empty string
     * before the cache is consulted.
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        if (deviceInfoMap.containsKey(KEY_PACKAGE_NAME)) {
            return deviceInfoMap.get(KEY_PACKAGE_NAME);
        }
        String pkgName = context.getPackageName();
        if (pkgName != null) {
            deviceInfoMap.put(KEY_PACKAGE_NAME, pkgName);
        }
        // Reads the name from the context again rather than returning pkgName, so the result is
        // null when the context reports none.
        return context.getPackageName();
    }

    /**
     * Per-item gate with three outcomes, based on the helper's value for funcName. "false" in any
     * case denies. A value that IT.isEmpty reports as empty defers to the deny list in
     * getPermissionINIConfig. Any other value allows collection without consulting the list.
     */
    public static boolean getPermissionCollectSensitive(String funcName) {
        if ("false".equalsIgnoreCase(MSDKSensitiveHelper.getCollectSensitiveInfo(funcName))) {
            MSDKLog.d(EMPTY, funcName + "collection code switch is off!");
            return false;
        }
        if (IT.isEmpty(MSDKSensitiveHelper.getCollectSensitiveInfo(funcName))) {
            if (!getPermissionINIConfig(funcName)) {
                MSDKLog.d(EMPTY, funcName + "collection Config switch is off!");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when the function name matches an entry of the comma-separated
     * MSDK_DENIED_COLLECT_LIST config, ignoring case and surrounding spaces; "Imei, Apn", for
     * example, denies "apn". An empty config splits into one empty entry, which matches no
     * non-empty name, so everything is allowed.
     */
    private static boolean getPermissionINIConfig(String checkFuncName) {
        String denyListStr = IT.getConfig(MSDK_DENIED_COLLECT_LIST, EMPTY);
        String[] denyList = denyListStr.split(",");
        for (String deny : denyList) {
            if (deny.trim().equalsIgnoreCase(checkFuncName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses only the first line of /proc/meminfo, expected as "MemTotal: <kB> kB", and converts
     * kilobytes to bytes with a long multiply. For example, 3891234 kB gives "3984623616". Any
     * read or parse error returns an empty string, and the result is not cached.
     */
    public static String getRAMInfo() {
        String ret = "";
        try {
            FileReader fReader = new FileReader("/proc/meminfo");
            BufferedReader bReader = new BufferedReader(fReader, 8192);
            String line = bReader.readLine();
            if (line == null) {
                bReader.close();
                return "";
            }
            String[] memInfo = line.split("\\s+");
            long totalRam = (Integer.valueOf(memInfo[1]) * 1024L);
            bReader.close();
            ret = String.valueOf(totalRam);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Total size of the data partition in bytes, computed as block size times block count; 4096 ×
     * 1000000 gives 4096000000. Both values are held as long before multiplying, so the product
     * does not overflow int. Cached after the first call.
     */
    public static String getROMInfo() {
        if (deviceInfoMap.containsKey(KEY_TOTAL_ROM)) {
            return deviceInfoMap.get(KEY_TOTAL_ROM);
        }
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long size = blockSize * totalBlocks;
        String romTotal = String.valueOf(size);
        deviceInfoMap.put(KEY_TOTAL_ROM, romTotal);
        return romTotal;
    }

    /**
     * Returns DisplayMetrics.density, the scale factor relative to 160 dpi (3.0 at 480 dpi), not a
     * dpi value. A cached string is parsed back to float; if parsing fails, the value is read
     * again from the metrics. Returns 0f without caching when no activity or resources are
     * available.
     */
    public static float getScreenDPI() {
        if (deviceInfoMap.containsKey(KEY_SCREEN_DPI)) {
            try {
                return Float.parseFloat(deviceInfoMap.get(KEY_SCREEN_DPI));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mCurDisplayMetrics == null) {
            if (MSDKPlatform.getActivity() == null || MSDKPlatform.getActivity().getResources() == null) {
                return 0f;
            }
            mCurDisplayMetrics = MSDKPlatform.getActivity().getResources().getDisplayMetrics();
        }
        deviceInfoMap.put(KEY_SCREEN_DPI, String.valueOf(mCurDisplayMetrics.density));
        return mCurDisplayMetrics.density;
    }

    /**
     * Formats the size in pixels as "width*height", e.g. "1080*2340", and caches it. Returns an
     * empty string, without caching, when no activity or resources are available.
     */
    public static String getScreenResolution() {
        if (deviceInfoMap.containsKey(KEY_SCREEN_RESOLUTION)) {
            return deviceInfoMap.get(KEY_SCREEN_RESOLUTION);
        }

        if (MSDKPlatform.getActivity() == null || MSDKPlatform.getActivity().getResources() == null) {
            return "";
        }

        if (mCurDisplayMetrics == null) {
            mCurDisplayMetrics = MSDKPlatform.getActivity().getResources().getDisplayMetrics();
        }
        String resolution = mCurDisplayMetrics.widthPixels + "*"
                + mCurDisplayMetrics.heightPixels;
        deviceInfoMap.put(KEY_SCREEN_RESOLUTION, resolution);
        return resolution;
    }

    /**
     * Reads the public String field "data" from the reflectively obtained block info. Any failure,
     * such as a missing field or a non-String value, gives an empty string. Nothing is cached, so
     * each call repeats the reflective lookup.
     */
    public static String getSubChannelData(Context context) {
        String channelData = "";
        try {
            Object blockInfo = getBlockInfo(context);
            if (blockInfo != null) {
                Class<?> infoClass = blockInfo.getClass();
                Field field = infoClass.getField("data");
                channelData = (String) field.get(blockInfo);
            }
        } catch (Exception ex) {
            channelData = "";
            MSDKLog.e(EMPTY, "getSubChannelData error : " + ex.getMessage());
        }
        return channelData;
    }

    /**
     * Same as getSubChannelData, but reads the "id" field.
     */
    public static String getSubChannelID(Context context) {
        String channelID = "";
        try {
            Object blockInfo = getBlockInfo(context);
            if (blockInfo != null) {
                Class<?> infoClass = blockInfo.getClass();
                Field field = infoClass.getField("id");
                channelID = (String) field.get(blockInfo);
            }
        } catch (Exception ex) {
            channelID = "";
            MSDKLog.e(EMPTY, "getSubChannelID error : " + ex.getMessage());
        }
        return channelID;
    }

    /**
     * Logs the call and returns an empty string whatever url is passed.
     */
    public static String getXForwardedFor(String url) {
        MSDKLog.d(EMPTY, "MSDKDeviceInfo.getXForwardedFor called ");
        String ip = "";
        return ip;
    }

    /**
     * Reads "XID" from the private preferences file "tgpa" through the current activity, and
     * caches it only when it is exactly 64 characters. Missing values, values of any other length
     * and failures such as having no activity return an empty string without caching, so the next
     * call reads the preferences again.
     */
    public static String getXid() {
        MSDKLog.d(EMPTY, "Start getting xid");
        if (deviceInfoMap.containsKey(KEY_XID)) {
            return deviceInfoMap.get(KEY_XID);
        } else {
            try {
                Context ctx = (Context) MSDKPlatform.getActivity();
                SharedPreferences preferences = ctx.getSharedPreferences("tgpa", Context.MODE_PRIVATE);
                String xid = preferences.getString("XID", "");
                if (xid != null && xid.length() == XID_VALID_LENGTH) {
                    deviceInfoMap.put(KEY_XID, xid);
                    MSDKLog.d(EMPTY, "Get xid success:" + xid);
                    return xid;
                }
            } catch (Exception e) {
                MSDKLog.e(EMPTY, e.getMessage());
            }
        }
        return EMPTY;
    }

    /**
     * A null context or package name gives false. Otherwise it returns true only when the package
     * manager finds the package; NameNotFoundException counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            MSDKLog.d(EMPTY, "catch NameNotFoundException : " + e.getMessage());
        }
        return (info != null);
    }

    /**
     * Returns an empty string for any package name.
     */
    public static String getChannelExtra(String packageName) {
        return "";
    }
}
