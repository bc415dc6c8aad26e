/*
 * Reads and writes typed values in one private SharedPreferences file named by SPTAG, so every key
 * shares a single namespace. Writers either commit on the calling thread or hand the commit to
 * GeneralExecutor's executor. In the executor case the call returns before the value is stored, so
 * a read made right after may still see the old or default value. Write failures are caught and
 * printed, never thrown, while readers catch nothing.
 */
package com.tencent.estvbc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.estvbc.host.flowTaskLib.GeneralExecutor;

public class SPUtils {

    public static String DEBUG_CONFIG_IN_GAME = "bc_debug_config_in_game";

    public static String ADULT_TYPE = "adult_type";

    public static String ANTI_ADDICTION_POP_LIMIT = "anti_addiction_pop_limit";

    public static String MSDK_PARAM = "msdk_param";

    /**
     * Preferences file name opened by every reader and writer below, so all keys are stored in the
     * same file.
     */
    public static String SPTAG = "ShadowPlugin_shadow-app_live_file";

    // 在当前线程存储int数据
    public static void SPSaveInt(final Context context, final String key, final int value) {
        // Defaults to the inline path, so the value is committed before this returns.
        SPSaveInt(context, key, value, false);
    }


    // 存储int类型数据
    public static void SPSaveInt(final Context context, final String key, final int value, boolean noneMain) {
        // With noneMain true the commit runs later on the executor and this returns at once;
        // otherwise the caller blocks for the disk write.
        if(noneMain) {
            GeneralExecutor.executor().execute(new Runnable() {
                @Override
                public void run() {
                     SPSaveIntNoThread(context,key,value);
                }
            });
        } else {
            SPSaveIntNoThread(context,key,value);
        }
    }


    // 在后台线程中存储boolean变量
    public static void SPSaveBool(final Context context, final String key, final boolean value) {
        // The anonymous Runnable captures context, key and value as finals; since the commit
        // happens later on the executor thread, the caller never learns whether it succeeded.
        GeneralExecutor.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences preferns = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferns.edit();
                    editor.putBoolean(key, value);
                    // commit writes synchronously and returns a success flag that is ignored here;
                    // running it on the executor keeps that disk write off the caller's thread.
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    // 在后台存储 String类型的变量
    public static void SPSaveString(final Context context, final String key, final String value) {
        GeneralExecutor.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences preferns = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferns.edit();
                    editor.putString(key, value);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 存储string 在主线程
     */
    public static void SPSaveStringInMain(final Context context, final String key, final String value) {
        // Unlike SPSaveString, the commit finishes before returning, so an SPGetString made right
        // after sees the new value.
        try {
            SharedPreferences preferns = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferns.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在后台线程中存储long变量
    public static void SPSaveLong(final Context context, final String key, final long value) {
        GeneralExecutor.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences preferns = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferns.edit();
                    editor.putLong(key, value);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static String SPGetString(Context context, String key) {
        // A missing key reads as the empty string rather than null.
        return SPGetString(context, key, "");
    }

    public static String SPGetString(Context context, String key, String def) {
        // Reads are synchronous and uncaught; for example, a value stored under the same key with
        // another type makes getString throw ClassCastException to the caller.
        SharedPreferences preferns = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
        return preferns.getString(key, def);
    }

    /**
     * 直接存储int值
     */
    public static void SPSaveIntNoThread(final Context context, final String key, final int value) {
        try {
            SharedPreferences preferns = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferns.edit();
            editor.putInt(key, value);
            // Both paths of SPSaveInt end in this commit, whether it runs inline or on the
            // executor.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取boolean变量，默认为false
    public static boolean SPGetBool(Context context, String key) {
        return SPGetBool(context, key, false);
    }

    // 获取指定的boolean变量，若不存在则返回指定的默认值
    public static boolean SPGetBool(Context context, String key, boolean defValue) {
        SharedPreferences preferns = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
        return preferns.getBoolean(key, defValue);
    }

    // 获取int变量，默认为0
    public static int SPGetInt(Context context, String key) {
        return SPGetInt(context, key, 0);
    }

    // 获取指定的int变量，若不存在则返回指定的默认值
    public static int SPGetInt(Context context, String key, int defValue) {
        SharedPreferences preferns = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
        return preferns.getInt(key, defValue);
    }

    // 获取指定的long变量，若不存在则返回指定的默认值
    public static long SPGetLong(Context context, String key, long defValue) {
        SharedPreferences preferns = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
        return preferns.getLong(key, defValue);
    }

    // 获取long变量，默认为0
    public static long SPGetLong(Context context, String key) {
        // Delegates with 0 as the default, so an absent key and a stored 0 read the same.
        return SPGetLong(context, key, 0);
    }

}
