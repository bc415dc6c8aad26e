/*
 * Builds the heartbeat request JSON and parses its reply into a HeartbeatResult. The request nests
 * device and location fields under req_info. When the reply has a res_info, it becomes a
 * ResponseInfo attached to the result.
 */
package com.tencent.igame.priority.sdk.net.codec;

import android.text.TextUtils;

import com.tencent.igame.priority.sdk.model.ResponseInfo;
import com.tencent.igame.priority.sdk.net.result.HeartbeatResult;
import com.tencent.igame.priority.sdk.util.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatCodec {
  public static HeartbeatResult parseHeartbeatResponse(String response) throws JSONException {
    // The body carries the issued token, so only its length is logged
    SdkLog.logInfo("response server heartbeat body length:" + (response == null ? 0 : response.length()));
    JSONObject jsonBody = new JSONObject(response);
    HeartbeatResult m = new HeartbeatResult();
    // A missing result key reads as 0, which is the same value as ResultFlags.Flag_Success.
    m.setResult(jsonBody.optInt("result"));
    m.setErrorMsg(jsonBody.optString("errmsg"));
    // optString returns a nested object's text as well as a plain string, so res_info parses
    // either way. When the key is absent it returns an empty string and tokenInfo stays null,
    // while malformed text throws JSONException.
    if(!TextUtils.isEmpty(jsonBody.optString("res_info"))){
      JSONObject infoJson = new JSONObject(jsonBody.optString("res_info"));
      ResponseInfo rsp = new ResponseInfo();
      // The token, expiry and wash_url are stored in ResponseInfo's message, code and status text
      // fields.
      rsp.setMessage(infoJson.optString("token"));
      rsp.setCode(infoJson.optInt("expire"));
      rsp.setStatusText(infoJson.optString("wash_url"));
      m.setTokenInfo(rsp);
    }
    return m;
  }
  public static String buildHeartbeatRequest(String apiName, String uid, int userType, String token, String area, String deviceId, String detail, int gameId, String bssid, String ssid, double latitude, double longitude, String buffToken) throws JSONException {
    JSONObject jsonBody = new JSONObject();
    jsonBody.put("api_name", apiName);
    jsonBody.put("token", token);
    jsonBody.put("uid", uid);
    jsonBody.put("utype", userType);
    jsonBody.put("sdkversion", "V1.4.4.20230427");

    JSONObject jsonDeviceInfo = new JSONObject();
    jsonDeviceInfo.put("deviceid", deviceId);
    jsonDeviceInfo.put("detail", detail);
    jsonDeviceInfo.put("gid", gameId);
    jsonDeviceInfo.put("area", area);

    JSONObject jsonLbsInfo = new JSONObject();
    jsonLbsInfo.put("bssid", bssid);
    jsonLbsInfo.put("ssid", ssid);
    jsonLbsInfo.put("lat", latitude);
    jsonLbsInfo.put("lng", longitude);

    JSONObject jsonReqInfo = new JSONObject();
    jsonReqInfo.put("deviceinfo", jsonDeviceInfo);
    jsonReqInfo.put("lbsinfo", jsonLbsInfo);
    jsonReqInfo.put("token", buffToken);

    // req_info is sent as a JSON string inside the body, not as a nested object as in the token
    // request.
    jsonBody.put("req_info", jsonReqInfo.toString());

    return jsonBody.toString();
  }
}
