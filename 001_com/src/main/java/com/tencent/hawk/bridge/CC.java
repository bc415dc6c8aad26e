/*
 * Loads a CC key/value map from the first JSON source it can open and uses that map to decide
 * whether the SDK may run on this device. checkHawkEnabled drives the flow. readCCIden clears
 * CCInfo, then picks a source in a fixed order: a file under /data/local/tmp, then a file in
 * external storage, then a file in the app's private storage. It hands the chosen stream to
 * paresCCJson, which writes every entry of each top-level "strategyMap" object into CCInfo. The
 * checks in checkHawkEnabled then read that shared CCInfo state, so readCCIden must run before any
 * of them.
 */
package com.tencent.hawk.bridge;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.JsonReader;

import com.tencent.hawk.cloudctrol.CCInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class CC {
    private static CC sInstance;
    private static String sUserId;

    public static boolean isTApmEnabled = true;

    private CC() {
    }

    /**
     * Creates the instance lazily on the first call; every other member shown is static, so the
     * instance holds no state.
     */
    public static CC getInstance() {
        if (sInstance == null) {
            sInstance = new CC();
        }

        return sInstance;
    }

    public static void initCC(String initedUserId) {
        sUserId = initedUserId;
    }

    /**
     * Returns false for a null context, when APM_MODULE is not enabled, or on an x86 ABI without
     * APM_ENABLE_X86; otherwise true. The result of readCCIden is ignored, so a failed load still
     * falls through to these checks against the freshly reset CCInfo map.
     */
    public static boolean checkHawkEnabled(Context context, String ucid, String setCCTitle, String methodName) {
        if (null == context) {
            return false;
        }
        // 先初始化CC结果，再判断SDK是否可用
        readCCIden(context);
        CCInfo.printCCResult();

        // APM SDK不可用，不需要拉取CC配置
        if (!CCInfo.isEnabled("APM_MODULE")) {
            return false;
        }

        // x86架构机型是否开启APM
        String abi = MetaInfo.getAbi();
        // The null check keeps a missing ABI from counting as x86; for example "x86_64" matches,
        // while "arm64-v8a" does not.
        if (null != abi && abi.toLowerCase(Locale.getDefault()).contains("x86")) {
            if (!CCInfo.isEnabled("APM_ENABLE_X86")) {
                return false;
            }
        }

        // Any APM_QCC value other than 1, including 0 stored for a non-numeric entry, is persisted
        // under qcc_gray in the APMCfg preferences; a value of 1 leaves the stored value
        // untouched.
        if (CCInfo.getCCValue("APM_QCC") != 1) {
            SharedPreferences apmCfg = context.getSharedPreferences(Constant.APM_CFG_NAME, Context.MODE_PRIVATE);
            if (apmCfg != null) {
                SharedPreferences.Editor editor = apmCfg.edit();
                if (editor != null) {
                    editor.putInt(Constant.APM_QCC_GRAY_KEY, CCInfo.getCCValue("APM_QCC"));
                    // commit writes synchronously, so the preference is on disk before true is
                    // returned.
                    editor.commit();
                }
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static boolean paresCCJson(InputStream ccFis) {
        JsonReader reader = null;
        try {
            reader = new JsonReader(new InputStreamReader(ccFis, "utf-8"));
            reader.setLenient(true);
        } catch (UnsupportedEncodingException e) {
            HawkLogger.e("utf-8 reader failed " + e.getMessage());
            return false;
        }
        boolean res = true;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.nextName().equals("strategyMap")) {
                    // every "strategyMap" object in the top level is applied
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        // In lenient mode nextString also returns JSON numbers as text, so both 1
                        // and "1" give the value 1.
                        String value = reader.nextString();
                        HawkLogger.d("get last http cc: " + key + " " + value);
                        int ivalue = 0;
                        try {
                            // A value such as "1.5" or "abc" fails to parse, is only logged, and
                            // is stored as 0.
                            ivalue = Integer.parseInt(value);
                        } catch (Exception e) {
                            HawkLogger.w("paresCCJson " + e.getMessage());
                        }
                        CCInfo.setCC(key, ivalue, 1);
                    }
                    reader.endObject();
                } else {
                    // Other top-level members are skipped whatever their type, so only
                    // "strategyMap" objects affect CCInfo.
                    reader.skipValue();
                }
            }
            reader.endObject();
            HawkLogger.i("standalone http cc parse finished");
        } catch (IOException e) {
            HawkLogger.e("standalone http cc, Exception occured: " + e.getMessage());
            CCInfo.initCCMap();
            res = false;
        } finally {
            try {
                if (reader != null) {
                    // Closing the reader also closes ccFis, so callers must not reuse the stream.
                    reader.close();
                }
            } catch (IOException e) {
                // pass
            }
        }
        return res;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean readCCIden(Context context) {
        CCInfo.initCCMap();
        InputStream ccFis = null;
        try {
            // for standalone CC

            // check if exist local device AL
            boolean isCCExist = (new File(Constant.APM_AL_FILE)).exists();
            if (isCCExist) {
                HawkLogger.e("===========FOUND APM_CC in TMP==========");
                try {
                    ccFis = new FileInputStream(Constant.APM_AL_FILE);
                } catch (FileNotFoundException e) {
                    HawkLogger.w("Failed to open local CC file ,use local cache");
                }
            }
            if (ccFis != null) {
                HawkLogger.w("find local cc in " + Constant.APM_AL_FILE);
            } else {
                File sdCard = Environment.getExternalStorageDirectory();
                if (sdCard != null) {
                    File file1 = new File(sdCard, Constant.CC_STANDALONE_TEST_LOCAL);
                    if (file1.exists()) {
                        try {
                            ccFis = new FileInputStream(file1);
                        } catch (Exception e1) {
                            HawkLogger.e("open local cc file failed2, error: " + e1.getMessage());
                        }

                    }
                }
                if (ccFis != null) {
                    HawkLogger.w("find local cc in " + Constant.CC_STANDALONE_TEST_LOCAL);
                } else {
                    try {
                        ccFis = context.openFileInput(Constant.APM_STANDALONE_CC_HTTP);
                    } catch (FileNotFoundException e) {
                        HawkLogger.i("CC file not found, use local cache");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            HawkLogger.w("load cc file failed: " + e.getMessage());
        }

        if (ccFis == null) {
            HawkLogger.i("cc file not found, use default");
            return false;
        }
        if (!paresCCJson(ccFis)) {
            HawkLogger.e("failed to parse standalone http cc json");
            return false;
        }

        return true;
    }
}
