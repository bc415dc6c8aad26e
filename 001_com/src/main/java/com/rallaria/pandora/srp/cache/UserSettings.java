/*
 * Keeps an in-memory, process-wide map of user settings, keyed by the integer constants declared
 * here and read back through typed getters. Each put overload stores a boxed value under its key,
 * replacing any earlier value of any type. Each getter returns the stored value only when its type
 * matches; otherwise it returns the supplied default, or "" for strings. Nothing here writes the
 * values anywhere else.
 */
package com.rallaria.pandora.srp.cache;

import android.util.SparseArray;

public class UserSettings {

    public static final int KEY_QUALITY_FLAG = 100001;
    public static final int KEY_VIDEO_PATH = 100002;
    public static final int KEY_AUDIO_SOURCE_TYPE = 100003;
    public static final int KEY_BGM_MIX_ENABLE = 100004;
    public static final int KEY_LOCK_POSITION = 100005;
    public static final int KEY_POSITION_X = 100006;
    public static final int KEY_POSITION_Y = 100007;
    public static final int KEY_OPEN_AUDIO = 100008;
    public static final int KEY_OPEN_VIDEO_DELETE = 100009;
    public static final int KEY_OPEN_RED_DOT = 100010;
    public static final int KEY_NEW_UPLOAD_VIDEO_ID = 100011;
    public static final int KEY_OPEN_MOMENT_NEW_LABEL = 100012;
    public static final int KEY_OPEN_MANUAL_NEW_LABEL = 100013;
    public static final int KEY_OPEN_UPLOAD_DONE_LABEL = 100014;
    public static final int KEY_COMMON_CONFIG_INFO = 100015;
    public static final int KEY_COVER_WIDTH = 100016;
    public static final int KEY_COVER_HEIGHT = 100017;
    public static final int KEY_WATER_MARK_SRC = 100018;
    public static final int KEY_WATER_MARK_X = 100019;
    public static final int KEY_WATER_MARK_Y = 100020;
    public static final int KEY_HIGH_PERFORMANCE = 100021;

    public static final int KEY_ORIENTATION_SUPPORT = 100022;
    public static final int KEY_ACTIVITY_LAYER_SUPPORT = 100023;
    public static final int KEY_CODEC_PROFILE_HIGH_SUPPORT = 100024;
    public static final int KEY_CODEC_FRAME_RATE = 100025; // 编码帧率
    /**
     * This is a String, unlike the other keys, so it cannot be passed to the int-keyed methods of
     * this class.
     */
    public static final String MOMENT_VIDEO_SHARE_CLOSE_KEY = "moment_video_share_close_key";
    //是否需要重用录屏权限
    public static final int KEY_REUSE_PROJECTION_PERM = 100026;

    /**
     * Any int works as a key. Two names sharing a value would overwrite each other's setting.
     */
    public static final int KEY_CST_QUALITY = 101100;
    public static final int KEY_CST_BITRATE = 101200;
    private static SparseArray<Object> mUserSettingCache = new SparseArray();

    public static boolean getBoolean(int key, boolean defaultVal) {
        // The stored type must match exactly. After put(key, 1) the value is an Integer, so
        // getBoolean(key, false) returns false and getFloat(key, 2f) returns 2f, not 1.0.
        if (mUserSettingCache.get(key) != null && mUserSettingCache.get(key) instanceof Boolean) {
            return (Boolean) mUserSettingCache.get(key);
        }
        return defaultVal;
    }

    public static float getFloat(int key, float defaultVal) {
        if (mUserSettingCache.get(key) != null && mUserSettingCache.get(key) instanceof Float) {
            return (Float) mUserSettingCache.get(key);
        }
        return defaultVal;
    }

    public static int getInt(int key, int defaultVal) {
        if (mUserSettingCache.get(key) != null && mUserSettingCache.get(key) instanceof Integer) {
            return (Integer) mUserSettingCache.get(key);
        }
        return defaultVal;
    }

    /**
     * Returns "" rather than null when the key is unset or holds another type. A null stored
     * through put(key, (String) null) also reads back as "".
     */
    public static String getString(int key) {
        if (mUserSettingCache.get(key) != null && mUserSettingCache.get(key) instanceof String) {
            return (String) mUserSettingCache.get(key);
        }
        return "";
    }

    /**
     * The argument autoboxes to Integer. The overload chosen by the argument's static type decides
     * which getter can read the value back.
     */
    public static void put(int key, int value) {
        mUserSettingCache.put(key, value);
    }

    public static void put(int key, boolean value) {
        mUserSettingCache.put(key, value);
    }

    public static void put(int key, float value) {
        mUserSettingCache.put(key, value);
    }

    public static void put(int key, String value) {
        mUserSettingCache.put(key, value);
    }

}
