/*
 * Converts the auth exchange to and from JSON. buildAuthRequest writes the three request values as
 * a flat object, and parseAuthResponse maps the server's result to a ResultFlags code and keeps
 * the echoed rand for the caller to check.
 */
package com.tencent.igame.priority.sdk.net.codec;

import com.tencent.igame.priority.sdk.net.result.BaseResult2;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCodec {
  public static BaseResult2 parseAuthResponse(String response) throws JSONException {
    JSONObject jsonBody = new JSONObject(new String(response));
    BaseResult2 authResult = new BaseResult2();
    // Only a result of exactly 1 counts as success. Zero, any other value, or a missing key
    // (optInt gives 0) becomes Flag_Net_Rsp_Error.
    int result = jsonBody.optInt("result") == 1
        ? ResultFlags.Flag_Success : ResultFlags.Flag_Net_Rsp_Error;
    authResult.setResult(result);
    authResult.setRand(jsonBody.optString("rand"));
    return authResult;
  }

  public static String buildAuthRequest(String encryptRole, String privToken, String rand) throws JSONException {
    JSONObject jsonBody = new JSONObject();
    jsonBody.put("encryptrole", encryptRole);
    jsonBody.put("privtoken", privToken);
    jsonBody.put("rand", rand);

    return jsonBody.toString();
  }
}
