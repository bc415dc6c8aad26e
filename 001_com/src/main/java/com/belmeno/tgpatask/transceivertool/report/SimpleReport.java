/*
 * Sends one event as JSON to the configured host's task/report_data endpoint. The event fields are
 * encrypted under a fresh random AES key, and that key is itself encrypted with a fixed RSA public
 * key. reportDataRealTime drives the retry loop and calls tryReportEncryptDataRealTime, which
 * builds, posts and checks one attempt. tryReportDataRealTime sends the same request with the
 * fields as plain JSON. No state is kept between calls.
 */
package com.belmeno.tgpatask.transceivertool.report;

import android.os.SystemClock;
import android.util.Log;

import com.belmeno.tgpatask.BuildConfig;
import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.util.AESUtil;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.RSAUtil;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class SimpleReport {

    /**
     * Draws 32 characters uniformly from the 36 digits and lowercase letters with SecureRandom;
     * the string is the key text handed to AESUtil. A new key is made for each attempt.
     */
    private static String prepareReportKey() {
        String keyChars = "0123456789abcdefghijklmnopqrstuvwxyz";

        Random random = new SecureRandom();
        StringBuilder keystring = new StringBuilder();

        // 生成32位随机AES密钥
        for(int i=0; i<32; i++){
            char keyChar = keyChars.charAt(random.nextInt(keyChars.length()));
            keystring.append(keyChar);
        }

        return keystring.toString();
    }

    /**
     * Blocks the calling thread. tryTimes is incremented before each attempt and the loop stops on
     * success or once it exceeds 10. That gives at most 11 attempts with a 5000 ms sleep between
     * them, up to 50 s of sleeping. paramMap is reread on every attempt.
     */
    public static void reportDataRealTime(String eventName, Map<String, String> paramMap) {
        // 尝试执行任务
        int tryTimes = 0;
        while (true) {
            Log.w(ConfigConsts.LOG_TAG, "simple report try times: " + ++tryTimes);
            boolean result = tryReportEncryptDataRealTime(eventName, paramMap);

            if(result || tryTimes > 10){
                Log.i(ConfigConsts.LOG_TAG, "simple report over. try total times: " + tryTimes + " , result: " + result);
                break;
            }
            SystemClock.sleep(5000L);
        }
    }

    /**
     * Puts the params in a nested event_data object beside event_name, a yyyyMMddHHmmss event_time
     * and version fields, then posts it. Returns true only when the response JSON has code 0.
     */
    private static boolean tryReportDataRealTime(String eventName, Map<String, String> paramMap) {
        try {
            LogUtil.d(ConfigConsts.LOG_TAG, "event_name: " + eventName + " , event_data: " + paramMap);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            // 数据分层
            JSONObject eventData = new JSONObject(paramMap);
            JSONObject reportData = new JSONObject();
            reportData.put("event_name", eventName);
            reportData.put("event_data", eventData);
            reportData.put("event_time", dateFormat.format(new Date()));
            reportData.put("sdk_type", "task");
            reportData.put("sdk_tag", "Android");
            reportData.put("version_name", BuildConfig.VERSION_NAME);
            reportData.put("version_code", String.valueOf(BuildConfig.VERSION_CODE));
            String jsonData = reportData.toString();
            String bearReportUrl = String.format("https://%s/%s", TransceiverManager.getInstance().getBaseConfig().getHost(), "task/report_data");

            LogUtil.d(ConfigConsts.LOG_TAG, "simple report url: " + bearReportUrl + " , event json data: " + jsonData);

            HttpUtil httpUtil = new HttpUtil();
            String result = httpUtil.post(bearReportUrl, jsonData);

            LogUtil.i(ConfigConsts.LOG_TAG, "simple report over. response data: " + result);

            // 解析结果
            JSONObject resultJsonObject = new JSONObject(result);
            int retCode = -1;

            boolean succ = false;
            if (resultJsonObject.has("code")) {
                retCode = resultJsonObject.getInt("code");

                // 校验结果
                if (retCode == 0) {
                    succ = true;
                }
            }

            if (succ) {
                Log.i(ConfigConsts.LOG_TAG, "simple report success.");
                return true;
            }

            Log.w(ConfigConsts.LOG_TAG, "simple report failed.");
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e(ConfigConsts.LOG_TAG, "simple report report data exception, ple check!");
            return false;
        }
    }

    private static boolean tryReportEncryptDataRealTime(String eventName, Map<String, String> paramMap) {
        try {
            LogUtil.d(ConfigConsts.LOG_TAG, "event_name: " + eventName + " , event_data: " + paramMap);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            // 数据分层
            JSONObject eventData = new JSONObject(paramMap);
            // Only the RSA-encrypted key travels with the message, as encrypted_key; event_data
            // holds the Base64 AES ciphertext of the params JSON.
            String aesKey = prepareReportKey();
            String encryptedKey = RSAUtil.encrypt(aesKey, getPubKey());
            JSONObject reportData = new JSONObject();
            reportData.put("event_name", eventName);
            reportData.put("encrypted_key", encryptedKey);
            reportData.put("event_data", AESUtil.encryptToBase64(eventData.toString(), aesKey));
            reportData.put("event_time", dateFormat.format(new Date()));
            reportData.put("sdk_type", "task");
            reportData.put("sdk_tag", "Android");
            reportData.put("version_name", BuildConfig.VERSION_NAME);
            reportData.put("version_code", String.valueOf(BuildConfig.VERSION_CODE));
            String jsonData = reportData.toString();
            String bearReportUrl = String.format("https://%s/%s", TransceiverManager.getInstance().getBaseConfig().getHost(), "task/report_data");

            LogUtil.d(ConfigConsts.LOG_TAG, "simple report url: " + bearReportUrl + " , event json data: " + jsonData);

            HttpUtil httpUtil = new HttpUtil();
            String result = httpUtil.post(bearReportUrl, jsonData);

            LogUtil.i(ConfigConsts.LOG_TAG, "simple report over. response data: " + result);

            // 解析结果
            JSONObject resultJsonObject = new JSONObject(result);
            int retCode = -1;

            boolean succ = false;
            if (resultJsonObject.has("code")) {
                retCode = resultJsonObject.getInt("code");

                // 校验结果
                if (retCode == 0) {
                    succ = true;
                }
            }

            if (succ) {
                Log.i(ConfigConsts.LOG_TAG, "simple report success.");
                return true;
            }

            Log.w(ConfigConsts.LOG_TAG, "simple report failed.");
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e(ConfigConsts.LOG_TAG, "simple report report data exception, ple check!");
            return false;
        }
    }

    /**
     * Returns the fixed public key text passed to RSAUtil.encrypt on every attempt.
     */
    private static String getPubKey() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDyN9OexXciliWw+i91RbTh/OWL1Jp4p842R+h8eTJfp/3f78sKbggAJv3pcuQRmsOj5f+8MqvlCuCrykySN/S4ugKiSEHveZS7oGAsRSLW9aPpYNe9xcfCB7CegJJop9VOq6mbLSDBlF0maHCS0eszDFTY5joKnVycZ7gW0KDryQIDAQAB";
    }
}
