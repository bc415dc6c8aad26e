/*
 * Sends the token-renewal heartbeat over HTTP and returns its outcome as a HeartbeatResult.
 * Identity fields come from the PrivilegeInfo singleton when the object is created, and the rest
 * come from the constructor. getBody encodes them once with HeartbeatCodec and caches the bytes in
 * the base class's body field. sendHeartbeat passes that body to Env.getHttpNewRequestUrl and
 * fetches the result, which parseResponse decodes.
 */
package com.tencent.igame.priority.sdk.net.request;

import android.content.Context;

import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.info.PrivilegeInfo;
import com.tencent.igame.priority.sdk.net.HttpClient2;
import com.tencent.igame.priority.sdk.net.codec.HeartbeatCodec;
import com.tencent.igame.priority.sdk.net.result.BaseResult2;
import com.tencent.igame.priority.sdk.net.result.HeartbeatResult;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;
import com.tencent.igame.priority.sdk.util.SdkLog;

import java.io.IOException;

import org.json.JSONException;

public class RenewTokenRequest extends HttpClient2<BaseResult2> {
  private String apiName = "RenewMrwdTokenReq";
  /**
   * Field initializers run after super(context) and before the constructor body, so each instance
   * reads PrivilegeInfo once.
   */
  private String uid = PrivilegeInfo.getInstance().getAppId();
  private String token = PrivilegeInfo.getInstance().getAppKey();
  private int userType = PrivilegeInfo.getInstance().getVersionCode();
  private String area = PrivilegeInfo.getInstance().getSignature();
  private String deviceId;
  private String detail;
  private int gameId;
  private String bssid;
  private String ssid;
  private double latitude;
  private double longitude;
  private String lbsToken;


  public RenewTokenRequest(Context context, String deviceId, String detail, int gameId, String bssid, String ssid,
      double latitude, double longitude, String lbsToken) {
    super(context);
    // lbsToken is sent as the token inside req_info, separate from the top-level token.
    this.lbsToken = lbsToken;
    this.deviceId = deviceId;
    this.detail = detail;
    this.gameId = gameId;
    this.bssid = bssid;
    this.ssid = ssid;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public HeartbeatResult sendHeartbeat() {
    HeartbeatResult heartbeatResult = new HeartbeatResult();
    try {
      String body = new String(getBody());
      // The body carries tokens, so only its length is logged
      SdkLog.logDebug("request server heartbeat body length:" + body.length());
      BaseResult2 tokenResult = fetch(Env.getHttpNewRequestUrl(body));
      // fetch returns a HeartbeatResult when parseResponse produced it. Any other result passes on
      // only its status and error message.
      if (tokenResult instanceof HeartbeatResult) {
        heartbeatResult = (HeartbeatResult) tokenResult;
      } else {
        heartbeatResult.setResult(tokenResult.getResult());
        heartbeatResult.setErrorMsg(tokenResult.getErrorMsg());
      }
    } catch (IOException unused) {
      heartbeatResult.setResult(ResultFlags.Flag_Exception_IO);
    } catch (JSONException unused) {
      heartbeatResult.setResult(ResultFlags.Flag_Exception_JSON);
    }
    return heartbeatResult;
  }

  @Override
  protected HeartbeatResult parseResponse(byte[] body) throws JSONException {
    HeartbeatResult heartbeatResult = new HeartbeatResult();
    // A null body is reported as Flag_Exception_Net_Error without any parsing.
    if (body == null) {
      heartbeatResult.setResult(ResultFlags.Flag_Exception_Net_Error);
      return heartbeatResult;
    }
    HeartbeatResult heartbeatResult2 = HeartbeatCodec.parseHeartbeatResponse(new String(body));

    return heartbeatResult2;
  }

  @Override
  protected byte[] getBody() throws JSONException {
    // The body is built once and then reused. The rebuild runs only while the cached bytes are
    // null or empty, and encoded JSON is never empty.
    if (this.body == null || this.body.length == 0) {
      this.body = HeartbeatCodec.buildHeartbeatRequest(apiName, uid, userType, token, area, deviceId, detail,
          gameId, bssid, ssid, latitude, longitude, lbsToken).getBytes();
    }
    return this.body;
  }
}
