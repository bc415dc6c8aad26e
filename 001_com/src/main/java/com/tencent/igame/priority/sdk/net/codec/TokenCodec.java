/*
 * Builds the first token request and parses its reply into a TokenResult. The request adds
 * device-state flags and nearby network data to the fields the heartbeat also sends. The reply's
 * res_info is mapped field by field into one ResponseInfo, including an optional merchant id.
 */
package com.tencent.igame.priority.sdk.net.codec;

import android.text.TextUtils;

import com.tencent.igame.priority.sdk.model.ResponseInfo;
import com.tencent.igame.priority.sdk.net.result.TokenResult;
import com.tencent.igame.priority.sdk.util.RootChecker;
import com.tencent.igame.priority.sdk.util.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenCodec {
  public static TokenResult parseTokenResponse(String response) throws JSONException {
    // The body carries the issued token, so only its length is logged
    SdkLog.logInfo("response server token body length:" + (response == null ? 0 : response.length()));
    JSONObject jsonBody = new JSONObject(response);
    TokenResult m = new TokenResult();
    // A missing result key reads as 0, which equals Flag_Success.
    m.setResult(jsonBody.optInt("result"));
    m.setErrorMsg(jsonBody.optString("errmsg"));
    if (!TextUtils.isEmpty(jsonBody.optString("res_info"))) {
      JSONObject infoJson = new JSONObject(jsonBody.optString("res_info"));
      ResponseInfo rsp = new ResponseInfo();
      rsp.setMessage(infoJson.optString("token"));
      rsp.setCode(infoJson.optInt("expire"));
      rsp.setStatusText(infoJson.optString("wash_url"));
      rsp.setStatus(infoJson.optInt("retrytms"));
      // spantm is multiplied by 1000 before it is stored, so a reply with spantm 30 stores 30000.
      // Missing keys become 0 here and in the other optInt fields.
      rsp.setCount(infoJson.optInt("spantm") * 1000);
      rsp.setCountText(infoJson.optString("encryptrole"));
      rsp.setIndex(infoJson.optInt("renewspan"));

      // merchantinfo is optional, and without it the index text is left unset.
      JSONObject merchantInfo = infoJson.optJSONObject("merchantinfo");
      if(merchantInfo!=null) {
        String merchantId = merchantInfo.optString("merchantid");
        rsp.setIndexText(merchantId);
      }

      m.setTokenInfo(rsp);
    }
    return m;
  }

  public static String buildTokenRequest(String apiName, String uid, int userType, String token, String area, String deviceId, String detail, int gameId, String bssid, String ssid, double latitude, double longitude, boolean mockLocEnabled, boolean hasValidDataDir, String nearbyWifi, int processPkg) throws JSONException {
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
    // Each check is sent as the number 1 or 0 rather than as a JSON boolean. RootChecker is
    // queried at the moment the body is built.
    jsonDeviceInfo.put("root", RootChecker.isRooted() ? 1 : 0);
    jsonDeviceInfo.put("mockLoc", mockLocEnabled ? 1 : 0);
    jsonDeviceInfo.put("isVirtual", hasValidDataDir ? 1 : 0);
    jsonDeviceInfo.put("processPkg", processPkg);

    JSONObject jsonLbsInfo = new JSONObject();
    jsonLbsInfo.put("bssid", bssid);
    jsonLbsInfo.put("ssid", ssid);
    jsonLbsInfo.put("lat", latitude);
    jsonLbsInfo.put("lng", longitude);
    jsonLbsInfo.put("nearbyWifi", nearbyWifi);

    JSONObject jsonReqInfo = new JSONObject();
    jsonReqInfo.put("deviceinfo", jsonDeviceInfo);
    jsonReqInfo.put("lbsinfo", jsonLbsInfo);

    // Unlike the heartbeat, req_info is nested as a JSON object, so the server receives it
    // unquoted.
    jsonBody.put("req_info", jsonReqInfo);
    return jsonBody.toString();
  }
}
