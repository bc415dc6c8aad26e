/*
 * Shared constants: string keys for passing plugin, activity and method-call data, source ids,
 * callback result codes and account types.
 */
package com.tencent.estvbc.shadow.common;

public final class Constant {
    public static final String PART_KEY_PLUGIN_MAIN_APP = "shadow-app";

    public static final String KEY_PLUGIN_ZIP_PATH = "PLUGIN_ZIP_PATH";
    public static final String KEY_PLUGIN_PART_KEY = "KEY_PLUGIN_PART_KEY";
    //要启动的Activity的ClassName
    public static final String KEY_ACTIVITY_CLASSNAME = "KEY_ACTIVITY_CLASSNAME";

    public static final String KEY_CLASSNAME = "KEY_CLASSNAME";
    public static final String KEY_METHOD = "KEY_METHOD";
    public static final String KEY_PARAMS = "KEY_PARAMS";
    public static final String KEY_EXTRAS = "KEY_EXTRAS";

    /**
     * Source ids that tell a preload, an activity start and a method call apart.
     */
    public static final int FROM_ID_PRELOAD = 1000;
    public static final int FROM_ID_START_ACTIVITY = 1002;
    public static final int FROM_ID_CALL_METHOD = 1003;

    /**
     * Success is 0, and both non-success results are negative: -1 for failure and -2 for timeout.
     */
    public static final int CALLBACK_SUCCESS = 0;
    public static final int CALLBACK_FAIL = -1;
    public static final int CALLBACK_TIMEOUT = -2;

    // 凭证类型
    public static final String ACCOUNT_TYPE_QQ = "1";
    public static final String ACCOUNT_TYPE_WECHAT = "2";
}
