/*
 * Builds the shared JSON head that TaskReq, CustomPipeReq and QosStrategyReq extend with their own
 * keys. Each call reads the values from the TransceiverManager singleton, so local_dns is whatever
 * AutoDnsTask last stored and the network fields follow the latest refresh.
 */
package com.belmeno.tgpatask.transceivertool.json;

import android.os.Build;

import com.belmeno.tgpatask.BuildConfig;
import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ids of the game, device and network that every request to the server carries.
 */
class CommonReq {

    static JSONObject create() throws JSONException {
        TransceiverManager manager = TransceiverManager.getInstance();
        JSONObject json = new JSONObject();
        // Android's JSONObject drops a key that is put with a null value, so unset fields are left
        // out rather than sent as null.
        json.put("appid", manager.appid);
        json.put("openid", manager.openid);
        json.put("xid", manager.xid);
        json.put("package", AppUtil.getGamePackageName());
        json.put("game_version", AppUtil.getAPPVersionName());
        json.put("sdk_version", BuildConfig.VERSION_NAME);
        json.put("os_type", "android");
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("model", Build.MODEL);
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("netaccesstype", manager.netaccesstype);
        json.put("netprottype", manager.netprottype);
        json.put("local_ip", manager.localIp4);
        json.put("local_dns", manager.localDns4);
        return json;
    }
}
