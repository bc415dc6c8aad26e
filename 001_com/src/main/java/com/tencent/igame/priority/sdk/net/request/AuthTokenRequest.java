/*
 * Sends the auth request through the UdpClient base class and checks that the reply answers this
 * particular request. The constructor stores the three values and hands the retry count and socket
 * timeout to the base class. buildRequestBody encodes the values with AuthCodec, and parseResponse
 * decodes the reply and validates it.
 */
package com.tencent.igame.priority.sdk.net.request;

import android.text.TextUtils;

import com.tencent.igame.priority.sdk.net.UdpClient;
import com.tencent.igame.priority.sdk.net.codec.AuthCodec;
import com.tencent.igame.priority.sdk.net.result.BaseResult2;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;
import com.tencent.igame.priority.sdk.util.SdkLog;

import org.json.JSONException;

public class AuthTokenRequest extends UdpClient<BaseResult2> {
  private String encryptRole;
  private String privToken;
  private String rand;

  public AuthTokenRequest(String encryptRole, String privToken, String rand, int retryTimes,
      int socketTimeout) {
    this.encryptRole = encryptRole;
    this.privToken = privToken;
    this.rand = rand;
    setRetryTimes(retryTimes);
    setSocketTimeout(socketTimeout);
    SdkLog.logInfo("Request Auth Token, retryTimes = " + retryTimes + " socketTimeout = " + socketTimeout);
  }

  public BaseResult2 requestToken() {
    return super.send(2, null);
  }

  @Override
  protected BaseResult2 parseResponse(String response) throws JSONException {
    BaseResult2 baseResult = AuthCodec.parseAuthResponse(response);
    // The server must echo back the same rand that was sent
    if (baseResult.getResult() == ResultFlags.Flag_Success && (TextUtils.isEmpty(rand) || !rand.equals(baseResult.getRand())))
    {
      // This applies to a mismatch, such as sending "abc" and getting "abd" echoed back. It also
      // applies to a null or empty stored rand, which makes every reply fail.
      baseResult.setResult(ResultFlags.Flag_Net_Rsp_Error);
    }
    SdkLog.logInfo("Request Auth Token Response: result = " + baseResult.getResult() + " length = " + (response == null ? 0 : response.length()));
    return baseResult;
  }

  @Override
  protected String buildRequestBody() throws JSONException {
    return AuthCodec.buildAuthRequest(encryptRole, privToken, rand);
  }

  @Override
  protected int getTimeoutMillis() {
    // The value is fixed and does not depend on the socketTimeout given to the constructor.
    int timeout = 6500;
    return timeout;
  }
}
