/*
 * Holds the constants the SDK shares: type bit flags, activity lifecycle codes, size limits,
 * SharedPreferences file names and keys, device file paths, report endpoints and engine type ids.
 * CC.java uses APM_CFG_NAME, APM_QCC_GRAY_KEY, APM_AL_FILE, CC_STANDALONE_TEST_LOCAL and
 * APM_STANDALONE_CC_HTTP. The type flags are single bits, so several of them can be combined in
 * one int. The lifecycle codes are plain ordinals and cannot be combined this way.
 */
package com.tencent.hawk.bridge;

public class Constant {
    /**
     * Each type flag is a distinct power of two from 0x1 to 0x80, so all eight fit in one byte and
     * can be OR'd together; for example, INT_TYPE | STR_ARY_TYPE gives 0x41, and (0x41 & STR_TYPE)
     * is 0.
     */
    public static final int INT_TYPE = 0x1;
    public static final int STR_TYPE = 0x2;
    public static final int DOUBLE_TYPE = 0x4;
    public static final int DOUBLE_TYPE_HIGH = 0x8;
    public static final int DOUBLE_TYPE_LOW = 0x10;
    public static final int INT_ARY_TYPE = 0x20;
    public static final int STR_ARY_TYPE = 0x40;
    public static final int DOUBLE_ARY_TYPE = 0x80;

    /**
     * These codes run from 1 to 6 and are not bit flags: ACTIVITY_CREATED | ACTIVITY_START equals
     * ACTIVITY_RESUMED, so compare them with == only.
     */
    public static final int ACTIVITY_CREATED = 1;
    public static final int ACTIVITY_START = 2;
    public static final int ACTIVITY_RESUMED = 3;
    public static final int ACTIVITY_PAUSED = 4;
    public static final int ACTIVITY_DESTROYED = 5;
    public static final int ACTIVITY_STOPPED = 6;

    public static final int MAX_QUEUE_SZ = 64;
    public static final int MAX_NESTED_TAG = 0x8;

    public static final String PERFSIGHT_REPORT_URL_MANIFEST = "PERFSIGHT.REPORT_URL";
    public static final String PERFSIGHT_COMMIT_FILE = "perfsight_report";
    public static final String PERFSIGHT_REPORT_URL_BASE64 = "aHR0cHM6Ly9hbmRyb2lkLXYxLnBlcmZzaWdodC5xcS5jb20=";
    /**
     * Both report paths begin with '/' and are relative paths, not full URLs.
     */
    public static final String PERFSIGHT_REPORT_BIN_PATH = "/apmApi/android/perf";
    public static final String PERFSIGHT_REPORT_NET_PATH = "/apmApi/android/networking";


    public final static String APM_T_MODE = "__apmtmode";


    /**
     * checkHawkEnabled opens this SharedPreferences file in MODE_PRIVATE and writes the APM_QCC
     * value into it under APM_QCC_GRAY_KEY.
     */
    public final static String APM_CFG_NAME = "APMCfg";
    public final static String APM_CFG_GPU_VENDOR = "gpuvendor";
    public final static String APM_CFG_GPU_RENDERER = "gpurender";
    public final static String APM_CFG_GPU_VERSION = "gpuversion";
    public final static String APM_CFG_VERSION_CODE = "versioncode";
    public final static String APM_CFG_VERSION_NAME = "versionname";
    /**
     * This path is absolute, like APM_AL_FILE, and does not depend on the app's own storage
     * directories.
     */
    public final static String APM_GPU_FILE = "/data/local/tmp/__apm_gpu";
    public final static String APM_CFG_GPU_NA = "NA";
    public static final String strError = "N/A";
    public static final int intError = -1;

    public static final int KEY_EXT_MANUAL = 0x4e20;
    public static final int KEY_EXT_NET_LAT = 0x20;
    public static final int KEY_EXT_FUNC_TM = 0x40;
    public static final int EXT_MSG_FENCE = 100;
    public static final int EXT_MSG_INDEX = 101;

    public static final int BATTREY_INFO_TYPE_NOTIFICATION = 1;
    public static final int BATTREY_INFO_TYPE_MANUAL = 2;

    public static final String APM_QCC_GRAY_KEY = "qcc_gray";
    public static final String QUALITY_CONTROL_PREFIX = "QCC_";
    public static final String APM_STAT_NAME = "APM_STAT_FILE";
    public static final String APM_STAT_DATA_UPLOAD_ENABLE = "STAT_DATA_UPLOAD";

    public static final String APM_UNIQUE_SESSION = "apm_unique_session";

    public static final String APM_UUID = "apm_uuid";
    public static final String APM_UUID_HIGH = "apm_uuid_high";
    public static final String APM_UUID_LOW = "apm_uuid_low";
    public static final String APM_UUID_STR = "apm_uuid_str";
    public static final String APM_USER_NAME_KEY = "apm_user_name";
    public static final String APM_XID_KEY = "apm_xid";
    public static final String APM_INITIAL_LAUNCH = "apm_initial_launch";
    public static final String APM_UUID_LINKED = "apm_linked_uuid";
    public static final String APM_QCC_FINALLY = "apm_qcc_finally";
    public static final String APM_QCC_FILENAME = "apm_qcc";
    public static final String APM_USERNAME_DEFAULT_VALUE = "APM_HN";
    public static final String APM_QCC_FILENAME_PREONCE = "apm_qcc_preonce";
    public static final String APM_QCC_FILENAME_PREONCE_CACHE = "apm_qcc_preonce_cache";
    public static final String APM_OAID_KEY = "apm_oaid";


    public static final String CDN_URL = "https://cdn.example/cube/com/apmcc/";
    public static final String CFG_SUFFIX = "_jsoncc";
    public static final String CFG_NAME = "apm_cc";
    public static final String CFG_NAME_JSON = "apm_cc_json";

    public static final String CC_STANDALONE_TEST_PRE = "__apm_cc_pre";
    public static final String CC_STANDALONE_TEST_LOCAL = "__apm_cc";
    public static final String APM_STANDALONE_CC_HTTP = "apm_standalone_cc_http";
    /**
     * readCCIden uses three locations with different bases. APM_AL_FILE is absolute and is tried
     * first. CC_STANDALONE_TEST_LOCAL is resolved against the external storage root.
     * APM_STANDALONE_CC_HTTP is a bare name that openFileInput opens from the app's private files
     * directory.
     */
    public static final String APM_AL_FILE = "/data/local/tmp/__apm_cc";

    public static final int ENGINE_TYPE_UNITY = 0;
    public static final int ENGINE_TYPE_UE = 8;

    public static final int STEPEVENT_PORT = 7890;
    public static final String STEPEVENT_DOMAIN = "apm.example";

    public static final int HTTP_TIMEOUT = 10000;
}
