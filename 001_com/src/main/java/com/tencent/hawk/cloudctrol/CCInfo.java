/*
 * Holds the runtime control settings as a static map from key names to CCInfo entries, each
 * carrying an int value and the priority of whoever last set it. initCCMap fills the map with
 * defaults when the class loads and can be called again to reset every value and priority. setCC
 * overrides a value only when the new priority is strictly higher than the stored one, and
 * getCCValue and isEnabled read the result, treating unknown keys as disabled. The same map holds
 * both on/off flags and numeric settings such as intervals and sizes.
 */
package com.tencent.hawk.cloudctrol;

import com.tencent.hawk.bridge.HawkLogger;

import java.util.HashMap;

public class CCInfo {
    // APM module control
    public static final String APM_MODULE = "APM_MODULE"; // 模块开关
    public static final String APM_ENABLE_X86 = "APM_ENABLE_X86";
    public static final String APM_BATTERY_INTERVALS = "APM_BATTERY_INTERVALS";
    public static final String APM_BATTERY_ENERGY = "APM_BATTERY_ENERGY";
    public static final String APM_SMAPS_INTERVAL = "APM_SMAPS_INTERVAL";
    public static final String APM_JAVA_PSS_INTERVALS = "APM_JAVA_PSS_INTERVALS";
    public static final String APM_CPU_TEMP = "APM_CPU_TEMP";
    public static final String APM_EXTERNAL_FLASH_SZ = "APM_EXTERNAL_FLASH_SZ";
    public static final String APM_TX_QEMU_BLOCK = "APM_TX_QEMU_BLOCK";
    public static final String APM_LIFE_CYCLE = "APM_LIFE_CYCLE";
    public static final String APM_HOOK_SOCKET = "APM_HOOK_SOCKET";
    public static final String APM_HOOK_GLES = "APM_HOOK_GLES";
    public static final String APM_GPU_INFO = "APM_GPU_INFO";
    public static final String APM_CPU_CUR_FREQS_INTERVALS = "APM_CPU_CUR_FREQS_INTERVALS";
    // APM Log module control
    public static final String APM_START_UP_TIME = "APM_START_UP_TIME"; // 启动时间
    public static final String APM_LMR = "APM_LMR";
    public static final String APM_NETTRAFFIC_INTERVALS = "APM_NETTRAFFIC_INTERVALS";
    public static final String APM_FRESH_RATE = "APM_FRESH_RATE";
    public static final String APM_VMP_STATUS = "APM_VMP_STATUS"; // VMP 状态
    public static final String APM_QCC = "APM_QCC";
    public static final String APM_GPU_USAGE_ENABLED = "APM_GPU_USAGE_ENABLED";
    // APM extra module control
    public static final String APM_STEP_EVENT_FUNC = "APM_STEP_EVENT_FUNC";
    public static final String APM_HOOK_GLES_API = "APM_HOOK_GLES_API";
    public static final String APM_RECORD_DELTA_TIME = "APM_RECORD_DELTA_TIME";
    public static final String APM_SPLIT_EXT_FILE = "APM_SPLIT_EXT_FILE";
    public static final String APM_UPLOAD_EXT_FILE = "APM_UPLOAD_EXT_FILE"; // Upload extra files
    public static final String APM_QUALCOMM_GFX = "APM_QUALCOMM_GFX";
    public static final String APM_NEW_CPU_USAGE = "APM_NEW_CPU_USAGE";
    public static final String APM_STANDALONE_REPORT = "APM_STANDALONE_REPORT";
    public static final String APM_REPORT_PERF_COS = "APM_REPORT_PERF_COS";
    public static final String APM_REPORT_PERF_COS_MIN_SIZE_KB = "APM_REPORT_PERF_COS_MIN_SIZE_KB";
    public static final String APM_DELTA_TIME_PRECISION = "APM_DELTA_TIME_PRECISION";

    public static final String APM_CUSTOM_FILE_REPORT = "APM_CUSTOM_FILE_REPORT";
    public static final String APM_CUSTOM_FILE_REPORT_COS_BLOCK = "APM_CUSTOM_FILE_REPORT_COS_BLOCK";
    public static final String APM_THREAD_AFFINITY_INTERVAL = "APM_THREAD_AFFINITY_INTERVAL";

    /**
     * Flag values; isEnabled treats any value above DISABLED_CC as on, so numeric settings such as
     * intervals also count as enabled when positive.
     */
    public static final int DISABLED_CC = 0;
    public static final int ENABLED_CC = 1;

    public static final int MAX_SEED_VALUE = 10000;

    /**
     * Current setting, taken from the defaults or from the last setCC call that won.
     */
    private int mValue = 0;
    /**
     * Priority of whoever set mValue; defaults start at 0, so setCC needs priority 1 or more to
     * override them.
     */
    private int mPriority = 0;


    /**
     * Holds the defaults from class load on; initCCMap resets it.
     */
    private static HashMap<String, CCInfo> sCCResultMap;

    static {
        initCCMap();
    }

    public CCInfo(int value) {
        this.mValue = value;
    }

    /**
     * Returns the raw value for flags and numeric settings alike. An unknown key returns 0, just
     * like a disabled flag, so the two cannot be told apart here.
     */
    public static int getCCValue(String key) {
        CCInfo info = sCCResultMap.get(key);
        if (info != null) {
            return info.mValue;
        }
        return DISABLED_CC;
    }

    /**
     * Builds a new map instead of clearing the old one, so every priority falls back to 0 and any
     * earlier setCC result is lost.
     */
    public static void initCCMap() {
        // Double-brace initialization: an anonymous HashMap subclass whose instance initializer
        // puts each default.
        sCCResultMap = new HashMap<String, CCInfo>(){
            {
                // APM module control
                put(APM_MODULE, new CCInfo(ENABLED_CC));
                put(APM_ENABLE_X86, new CCInfo(DISABLED_CC));
                put(APM_BATTERY_INTERVALS, new CCInfo(5));
                put(APM_SMAPS_INTERVAL, new CCInfo(16));
                put(APM_JAVA_PSS_INTERVALS, new CCInfo(16));
                put(APM_CPU_TEMP, new CCInfo(1));
                put(APM_EXTERNAL_FLASH_SZ, new CCInfo(DISABLED_CC));
                put(APM_TX_QEMU_BLOCK, new CCInfo(DISABLED_CC));
                put(APM_LIFE_CYCLE, new CCInfo(ENABLED_CC));
                put(APM_HOOK_SOCKET, new CCInfo(DISABLED_CC));
                put(APM_HOOK_GLES, new CCInfo(DISABLED_CC));
                put(APM_GPU_INFO, new CCInfo(ENABLED_CC));
                put(APM_CPU_CUR_FREQS_INTERVALS, new CCInfo(2));

                // APM Log module control
                put(APM_START_UP_TIME, new CCInfo(ENABLED_CC));
                put(APM_LMR, new CCInfo(ENABLED_CC));
                put(APM_NETTRAFFIC_INTERVALS, new CCInfo(1));
                put(APM_FRESH_RATE, new CCInfo(5));
                put(APM_VMP_STATUS, new CCInfo(DISABLED_CC));
                put(APM_QCC, new CCInfo(ENABLED_CC));
                //  APM extra module control
                put(APM_STEP_EVENT_FUNC, new CCInfo(DISABLED_CC));
                put(APM_HOOK_GLES_API, new CCInfo(ENABLED_CC));
                put(APM_RECORD_DELTA_TIME, new CCInfo(ENABLED_CC));
                put(APM_SPLIT_EXT_FILE, new CCInfo(ENABLED_CC));
                put(APM_UPLOAD_EXT_FILE, new CCInfo(ENABLED_CC));
                put(APM_QUALCOMM_GFX, new CCInfo(DISABLED_CC));
                put(APM_NEW_CPU_USAGE, new CCInfo(ENABLED_CC));
                put(APM_STANDALONE_REPORT, new CCInfo(ENABLED_CC));
                put(APM_REPORT_PERF_COS, new CCInfo(DISABLED_CC));
                put(APM_REPORT_PERF_COS_MIN_SIZE_KB, new CCInfo(8));
                // 100e3 is the double 100000.0, so the stored value is 100000.
                put(APM_DELTA_TIME_PRECISION, new CCInfo((int) 100e3));
                put(APM_GPU_USAGE_ENABLED, new CCInfo(ENABLED_CC));

                put(APM_CUSTOM_FILE_REPORT, new CCInfo(ENABLED_CC));
                // The cast applies to 1 before the shift, giving 1 << 20 = 1048576.
                put(APM_CUSTOM_FILE_REPORT_COS_BLOCK, new CCInfo((int) 1 << 20));
                put(APM_THREAD_AFFINITY_INTERVAL, new CCInfo(1));
                put(APM_BATTERY_ENERGY, new CCInfo(ENABLED_CC));
            }
        };
    }

    public static boolean isEnabled(String key) {
        CCInfo info = sCCResultMap.get(key);
        // Example: APM_BATTERY_INTERVALS defaults to 5, so isEnabled returns true for it; a zero
        // or negative value counts as disabled.
        return info != null && info.mValue > DISABLED_CC;
    }

    public static void printCCResult(){
        for (String key : sCCResultMap.keySet()) {
            // HashMap iteration order is unspecified, so the lines come out in no fixed order.
            HawkLogger.d(String.format("%s %s", key, sCCResultMap.get(key).mValue));
        }
    }

    /**
     * Example: a default entry has priority 0. setCC(key, 0, 1) sets value 0 and priority 1. A
     * following setCC(key, 1, 1) is ignored because 1 is not greater than 1, while setCC(key, 1,
     * 2) wins.
     */
    public static void setCC(String key, int value, int priority) {
        CCInfo info = sCCResultMap.get(key);
        if (info != null && info.mPriority < priority) {
            info.mPriority = priority;
            info.mValue = value;
        } else if (info == null){
            HawkLogger.w("wrong cc key " + key);
        }
    }
}
