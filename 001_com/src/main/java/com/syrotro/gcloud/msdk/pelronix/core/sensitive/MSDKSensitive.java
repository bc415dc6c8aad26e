/*
 * Forwards three sensitive-info settings to the JavaScript side, holding them back until the
 * native library has loaded. Each public setter wraps its argument in a one-key JSON object, then,
 * under the shared lock, either sends it at once with its SensitiveMethod ID or appends it to the
 * static cache list. The static initializer registers a high-priority load listener that replays
 * the cached entries in call order under the same lock.
 */
package com.syrotro.gcloud.msdk.pelronix.core.sensitive;

import com.syrotro.gcloud.msdk.pelronix.core.tools.JSMessageDefine;
import com.syrotro.gcloud.msdk.pelronix.core.tools.MSDKLog;
import com.syrotro.gcloud.msdk.pelronix.core.tools.MSDKPIXInit;
import com.syrotro.gcloud.msdk.pelronix.core.tools.MSDKPIXMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKSensitive {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_METHODID = "methodID";
    /**
     * Messages recorded before the library loads, kept in call order so the listener replays them
     * in the order they were set.
     */
    private static ArrayList<Cache> caches = new ArrayList<>();
    /**
     * Held both around the load check with its append and around the replay loop, so the list
     * cannot change while the listener iterates it.
     */
    private static Object lock = new Object();

    static {
        // Messages issued before the native library is loaded are replayed once it is ready.
        MSDKPIXInit.registerHighPriorityLibLoadListener(new MSDKPIXInit.LibLoadListener() {
            @Override
            public void onLibLoaded() {
                synchronized (lock) {
                    for (Cache cache : caches) {
                        sendMsgToJs(cache.methodID.getValue(), cache.value);
                    }
                }
            }
        });
    }

    /**
     * The method ID travels as its decimal string and the message as an already-serialized JSON
     * string, both in one parameter map on the "msdkpix-sensitive" channel.
     */
    private static void sendMsgToJs(int methodID, String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_METHODID, String.valueOf(methodID));
        params.put(KEY_MESSAGE, message);
        MSDKPIXMessageUtils.sendMsgToJs("", "msdkpix-sensitive", params);
    }


    /**
     * For info "abc" the message is {"collectSensitiveInfo":"abc"}. If the put fails, the error is
     * logged and the empty object "{}" is still sent or cached.
     */
    public static void setCollectSensitiveInfo(String info){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("collectSensitiveInfo",info);
        } catch (JSONException e) {
            MSDKLog.e("","setCollectSensitiveInfo with error: " + e.getMessage());
        }
        synchronized (lock){
            if (MSDKPIXInit.isLoadLibDone()) {
                sendMsgToJs(JSMessageDefine.SensitiveMethod.setCollectSensitiveInfo.getValue(),jsonObject.toString());
            } else {
                caches.add(new Cache(JSMessageDefine.SensitiveMethod.setCollectSensitiveInfo,jsonObject.toString()));
            }
        }
    }

    /**
     * The flag is stored as a JSON boolean, so true yields {"couldCollect":true}, not a quoted
     * string.
     */
    public static void setCouldCollectSensitiveInfo(boolean isCould){
        JSONObject jsonObject = new JSONObject();
        try {
           jsonObject.put("couldCollect",isCould);
        } catch (JSONException e) {
            MSDKLog.e("","setCouldCollectSensitiveInfo with error: " + e.getMessage());
        }
        synchronized (lock){
            if (MSDKPIXInit.isLoadLibDone()) {
                sendMsgToJs(JSMessageDefine.SensitiveMethod.setCouldCollectSensitiveInfo.getValue(),jsonObject.toString());
            } else {
                caches.add(new Cache(JSMessageDefine.SensitiveMethod.setCouldCollectSensitiveInfo,jsonObject.toString()));
            }
        }
    }

    /**
     * The argument is stored as a string value, not parsed, so "{\"a\":1}" arrives escaped inside
     * {"jsonInfo":"..."} and the receiver must parse it a second time.
     */
    public static void setSensitiveInfo(String json){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jsonInfo",json);
        } catch (JSONException e) {
            MSDKLog.e("","setSensitiveInfo with error: " + e.getMessage());
        }
        synchronized (lock){
            if (MSDKPIXInit.isLoadLibDone()) {
                sendMsgToJs(JSMessageDefine.SensitiveMethod.setSensitiveInfo.getValue(),jsonObject.toString());
            } else {
                caches.add(new Cache(JSMessageDefine.SensitiveMethod.setSensitiveInfo,jsonObject.toString()));
            }
        }
    }


    /**
     * Pairs the method enum with its serialized message. The numeric ID is resolved with
     * getValue() only at replay time.
     */
    private static class Cache {
        JSMessageDefine.SensitiveMethod methodID;
        String value;

        public Cache(JSMessageDefine.SensitiveMethod methodID, String value) {
            this.methodID = methodID;
            this.value = value;
        }
    }


}
