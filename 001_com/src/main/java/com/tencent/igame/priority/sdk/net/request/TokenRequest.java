/*
 * Requests a fresh token over HTTP and returns it as a TokenResult. It follows the same flow as
 * the renewal request: identity is read from PrivilegeInfo at creation, and the body is built
 * lazily and cached. The body is passed to Env.getHttpNewRequestUrl for fetch, and parseResponse
 * decodes the reply with TokenCodec. It differs in also reporting device-state checks and in
 * carrying no extra token.
 */
package com.tencent.igame.priority.sdk.net.request;

import android.content.Context;

import com.tencent.igame.device.info.NetworkUtils2;
import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.info.PrivilegeInfo;
import com.tencent.igame.priority.sdk.net.HttpClient2;
import com.tencent.igame.priority.sdk.net.codec.TokenCodec;
import com.tencent.igame.priority.sdk.net.result.BaseResult2;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;
import com.tencent.igame.priority.sdk.net.result.TokenResult;
import com.tencent.igame.priority.sdk.util.MockLocationChecker;
import com.tencent.igame.priority.sdk.util.ProcessChecker;
import com.tencent.igame.priority.sdk.util.SdkLog;

import java.io.IOException;

import org.json.JSONException;

public class TokenRequest extends HttpClient2<BaseResult2> {
  private String apiName = "GetMrwdTokenReq";
  /**
   * Read from the PrivilegeInfo singleton once per instance, before the constructor body runs.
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

  public TokenRequest(Context context, String deviceId, String detail, int gameId, String bssid, String ssid,
      double latitude, double longitude) {
    super(context);
    this.deviceId = deviceId;
    this.detail = detail;
    this.gameId = gameId;
    this.bssid = bssid;
    this.ssid = ssid;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public TokenResult requestToken() {
    TokenResult tokenResult = new TokenResult();
    try {
      String body = new String(getBody());
      // The body carries tokens, so only its length is logged
      SdkLog.logInfo("request server token body length:" + body.length());
      BaseResult2 tokenResult2 = fetch(Env.getHttpNewRequestUrl(body));
      // Only a TokenResult from parseResponse carries token info. Any other fetch result passes on
      // just its status and error message.
      if (tokenResult2 instanceof TokenResult) {
        tokenResult = (TokenResult) tokenResult2;
      } else {
        tokenResult.setResult(tokenResult2.getResult());
        tokenResult.setErrorMsg(tokenResult2.getErrorMsg());
      }
    } catch (IOException unused) {
      tokenResult.setResult(ResultFlags.Flag_Exception_IO);
    } catch (JSONException unused) {
      tokenResult.setResult(ResultFlags.Flag_Exception_JSON);
    }
    return tokenResult;
  }

  @Override
  protected TokenResult parseResponse(byte[] body) throws JSONException {
    TokenResult tokenResult = new TokenResult();
    // A null body returns Flag_Exception_Net_Error at once and leaves the token info null.
    if (body == null) {
      tokenResult.setResult(ResultFlags.Flag_Exception_Net_Error);
      return tokenResult;
    }
    TokenResult tokenResult2 = TokenCodec.parseTokenResponse(new String(body));
    return tokenResult2;
  }

  @Override
  protected byte[] getBody() throws JSONException {
    if (this.body == null || this.body.length == 0) {
      // The mock location, data directory and process checks and the NetworkUtils2 lookup run only
      // on the first build. Later calls on this instance reuse the values they returned then.
      this.body = TokenCodec.buildTokenRequest(apiName, uid, userType, token, area, deviceId, detail, gameId,
          bssid, ssid, latitude, longitude, MockLocationChecker.isMockLocationEnabled(context),
          ProcessChecker.hasValidDataDir(context), NetworkUtils2.getImei(context), ProcessChecker.countProcesses(context)).getBytes();
    }
    return this.body;
  }
}
