/*
 * Gathers device and process details for reporting: build fields, a JSON snapshot with the memory
 * limit, CPU times and the private memory of the in-game webview process, URL-encoded brand, model
 * and version strings, the last known location, and a Qimei value from the reporting library. CPU
 * times come from /proc files read through android.os.Process.readProcFile by reflection, using
 * the format arrays declared at the top. All methods are static, and the Qimei value is the only
 * state kept between calls.
 */
package com.tencent.slugsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;

import com.evrerex.systemcall.PrivacyUtils;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.qimei.sdk.Qimei;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备类
 */

public class SlugDevice {

    private static final String TAG = "SlugDevice";
    /**
     * Flags combined into the format arrays below, one array entry per field of a /proc file; the
     * long results are read back by position.
     */
    private static final int PROC_SPACE_TERM = (int)' ';
    private static final int PROC_COMBINE = 0x100;
    private static final int PROC_PARENS = 0x200;
    private static final int PROC_OUT_LONG = 0x2000;
    private static final int PROC_OUT_FLOAT = 0x4000;
    /**
     * A leading field marked PROC_COMBINE followed by seven PROC_OUT_LONG fields;
     * getCpuTotalTime's seven-slot array matches those seven outputs.
     */
    private static final int[] SYSTEM_CPU_FORMAT = new int[] {
            PROC_SPACE_TERM|PROC_COMBINE,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG
    };
    /**
     * Fifteen fields of /proc/<pid>/stat, the second marked as parenthesised; four carry
     * PROC_OUT_LONG (positions 9, 11, 13 and 14, counting from 0), matching the four-slot array in
     * getCpuTimeForPid.
     */
    private static final int[] PROCESS_STATS_FORMAT = new int[] {
            PROC_SPACE_TERM,
            PROC_SPACE_TERM|PROC_PARENS,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG
    };
    /**
     * Slots 2 and 3 hold the longs from format positions 13 and 14, which are the user and system
     * times in /proc/<pid>/stat.
     */
    private static final int PROCESS_STAT_UTIME = 2;
    private static final int PROCESS_STAT_STIME = 3;
    private static final int EXTERNAL_STORAGE_REQUEST_CODE = 2017;
    /**
     * Qimei value kept across calls once a non-empty one has been obtained.
     */
    private static String sCacheQImei;

    /**
     * The check is case-sensitive and looks for the fixed upper-case token anywhere in the
     * manufacturer string; an empty or null value gives false.
     */
    public static boolean isHuaWei() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.contains("HUAWEI")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the process's user plus system CPU time in the clock ticks /proc reports. If
     * reflection or the read fails, the error is logged and 0 is returned, so a result of 0 can
     * mean either no CPU time or a failure.
     */
    private static long getCpuTimeForPid(int pid) {
        String file = "/proc/" + pid + "/stat";
        long[] statsData = new long[4];
        try {
            Class clazz = Class.forName("android.os.Process");
            Method myMethod = clazz.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            Object clazInstance = clazz.newInstance();
            Object[] arglist = new Object[5];
            arglist[0] = file;
            arglist[1] = PROCESS_STATS_FORMAT;
            arglist[2] = null;
            arglist[3] = statsData;
            arglist[4] = null;
            boolean isSuccess = (boolean)myMethod.invoke(clazInstance, arglist);
            if (isSuccess) {
                return statsData[PROCESS_STAT_UTIME] + statsData[PROCESS_STAT_STIME];
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return 0;
    }

    /**
     * Adds the seven counters read from /proc/stat; for example 100+5+50+800+10+0+3 gives 968. Any
     * failure gives 0.
     */
    private static long getCpuTotalTime() {
        String file = "/proc/stat";
        long[] statsData = new long[7];
        try {
            Class clazz = Class.forName("android.os.Process");
            Method[] methods = clazz.getMethods();
            Method myMethod = clazz.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            Object clazInstance = clazz.newInstance();
            Object[] arglist = new Object[5];
            arglist[0] = file;
            arglist[1] = SYSTEM_CPU_FORMAT;
            arglist[2] = null;
            arglist[3] = statsData;
            arglist[4] = null;
            boolean isSuccess = (boolean)myMethod.invoke(clazInstance, arglist);
            if (isSuccess) {
                long user = statsData[0]; //0；从系统启动开始累计到当前时刻，处于用户态的运行时间
                long nice = statsData[1]; //1；从系统启动开始累计到当前时刻，nice进程所占用的CPU时间
                long system = statsData[2];//2；从系统启动开始累计到当前时刻，处于核心态的运行时间
                long idle = statsData[3]; //3；从系统启动开始累计到当前时刻，除IO等待时间以外的其它等待时间
                return user + nice + statsData[2] + statsData[3] + statsData[4] + statsData[5]
                        + statsData[6];
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(Activity activity) {
        // Fields are added in order. An exception stops the filling and the JSON built so far is
        // returned, so readers must tolerate missing keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("osSystem", "android");
            jsonObject.put("osVersion",
                    Build.VERSION.RELEASE);//系统版本
            jsonObject.put("deviceModel",
                    PrivacyUtils.getModel());//设备型号
            jsonObject.put("deviceName",
                    PrivacyUtils.getModel());//设备型号
            jsonObject.put("deviceTradeMark",
                    android.os.Build.BRAND);//设备品牌
            jsonObject.put("deviceManufacturer",
                    Build.MANUFACTURER);//设备生产厂商
            ActivityManager activityManager = ((ActivityManager) activity.getSystemService(
                    Context.ACTIVITY_SERVICE));

            // getMemoryClass reports megabytes, so the limit is stored in kilobytes; for example
            // 256 becomes 262144.
            int memoryUpperLimit = activityManager.getMemoryClass() * 1024;
            jsonObject.put("memoryUpperLimit", memoryUpperLimit);//内存上限

            long cpuTime = getCpuTimeForPid(Process.myPid());
            long totalCpuTime = getCpuTotalTime();
            jsonObject.put("processCpuTime", cpuTime);//CPU时间
            jsonObject.put("totalCpuTime", totalCpuTime);//总CPU时间

            List<ActivityManager.RunningAppProcessInfo> mActivityManager = activityManager.getRunningAppProcesses();
            int totalDirty = 0;
            int dalv = 0;
            int nativedalv = 0;
            int otherdalv = 0;
            // Only processes named after the package with the :slugsdk_ingame_webview suffix,
            // compared ignoring case, are summed. With none running, all four memory values stay
            // 0. The values are in the kilobytes that Debug.MemoryInfo reports.
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : mActivityManager) {
                if (appProcessInfo.processName.equalsIgnoreCase(activity.getPackageName() + ":slugsdk_ingame_webview")) {
                    Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(
                            new int[] { appProcessInfo.pid });

                    totalDirty = totalDirty + processMemoryInfo[0].getTotalPrivateDirty();// 总计
                    dalv = dalv + processMemoryInfo[0].dalvikPrivateDirty;//Dalvik使用的内存
                    nativedalv = nativedalv + processMemoryInfo[0].nativePrivateDirty;//native使用的内存
                    otherdalv = otherdalv + processMemoryInfo[0].otherPrivateDirty;// 其他使用的内存
                }
            }
            jsonObject.put("usedMemory", totalDirty);//总使用的内存
            jsonObject.put("dalvikMemory",
                    dalv);// Dalvik使用的内存
            jsonObject.put("nativeMemory",
                    nativedalv);//native使用的内存
            jsonObject.put("otherMemory",
                    otherdalv);//其它使用的内存
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return jsonObject.toString();
    }

    /**
     * 获得设备品牌，如小米
     * 使用urlencode 编码
     */
    public static String getDeviceBrand() {
        // Encoded as UTF-8 for use in URLs; if encoding fails, null is returned.
        String brand = null;
        try {
            brand = URLEncoder.encode(Build.BRAND, "UTF-8");
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return brand;
    }

    /**
     * 获得设备型号,如 MIX 2S
     */
    @SuppressWarnings("avoidencode")
    public static String getDeviceModel() {
        String model = null;
        try {
            model = URLEncoder.encode(PrivacyUtils.getModel(), "UTF-8");
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return model;
    }

    /**
     * 获得系统版本,如 8.0.0
     */
    public static String getSystemVersion() {
        String version = null;
        try {
            version = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return version;
    }

    /**
     * 获得设备信息的组合,目前组合为：Android 8.0.0 Xiaomi MIX 2S
     */
    public static String getDeviceAssembleInfo() {
        try {
            // The pieces arrive URL-encoded, so a model such as MIX 2S appears as MIX+2S, and a
            // null piece appears as the text null.
            return "Android " + getSystemVersion() + " " + getDeviceBrand() + " " + getDeviceModel();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取位置信息
     */
    @SuppressLint("MissingPermission")
    public static Location getLocation(Context context) {
        // 得到定位管理器
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Tries the GPS provider's last fix, then the network provider's, and returns null when
        // neither has one. Nothing is caught here, so errors from the location service reach the
        // caller.
        Location myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (myLocation == null) {
            myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return myLocation;
    }

    public static String getQImei() {
        String qimei;
        // A non-empty cached value is returned without asking the library again.
        if (!TextUtils.isEmpty(sCacheQImei)) {
            qimei = sCacheQImei;
            return qimei;
        }
        Qimei qimeiObj = BeaconReport.getInstance().getQimei();
        // Returns an empty string, not null, when the library has no Qimei object yet; nothing is
        // cached then, so a later call tries again.
        if (qimeiObj == null) {
            return "";
        }
        if (TextUtils.isEmpty(sCacheQImei)) {
            // getQimei36's value is cached here; if it is empty, later calls skip the cache and
            // query the library again.
            sCacheQImei = qimeiObj.getQimei36();
        }
        return sCacheQImei;
    }
}
