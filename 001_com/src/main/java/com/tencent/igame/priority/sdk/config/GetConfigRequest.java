/*
 * Builds the JSON body of the GetEnterCfgReq call from device, user and location values, sends it
 * through the inherited fetch, and turns the reply into a GetConfigResult. fetchConfig is the
 * entry point. It calls getBody, logs a copy of the body with the token masked, and asks Env for a
 * URL built from the real body. It then copies code, message and, for a GetConfigResult, the
 * display flags into a fresh result. parseResponse overrides BaseRequest to decode the raw reply,
 * and getBody caches the encoded body in the inherited body field.
 */
package com.tencent.igame.priority.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.util.SdkLog;
import com.tencent.igame.priority.sdk.net.request.BaseRequest;
import com.tencent.igame.priority.sdk.net.response.BaseResponse;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigRequest extends BaseRequest {
    private String uid = "";
    private int utype = 0;
    private String token = "";
    private String ip = "";
    private int gid;
    private String deviceId;
    private String country;
    private String province;
    private String city;
    private String code;
    private int dotTime;

    public GetConfigRequest(Context context, int gid, String deviceId, String uid, int utype, String token, String ip, String country,
                            String province, String city, String code, int dotTime) {
        super(context);
        this.gid = gid;
        this.deviceId = deviceId;
        this.uid = uid;
        this.utype = utype;
        this.token = token;
        this.ip = ip;
        this.country = country;
        this.province = province;
        this.city = city;
        this.code = code;
        this.dotTime = dotTime;
    }

    /**
     * Never throws for IO or JSON failures: each is logged and turned into Flag_Exception_IO or
     * Flag_Exception_JSON, leaving the message and flags at their defaults.
     */
    public GetConfigResult fetchConfig() {
        GetConfigResult r = new GetConfigResult();
        try {
            String bodyString = new String(getBody());
            // Mask the token before the body is logged
            JSONObject logBody = new JSONObject(bodyString);
            logBody.put("token", "***");
            SdkLog.info("request game config body:" + logBody.toString());
            // The unmasked body string is what goes to Env for the URL, so the masking only
            // affects the log line.
            String requestUrl = Env.getHttpNewRequestUrl(bodyString);
            BaseResponse response = fetch(requestUrl);
            r.setCode(response.getCode());
            r.setMessage(response.getMessage());
            // Only a GetConfigResult carries the display values; any other response type leaves
            // show and redDot false and extra null.
            if (response instanceof GetConfigResult) {
                GetConfigResult t = (GetConfigResult) response;
                r.setShow(t.isShow());
                r.setRedDot(t.isRedDot());
                r.setExtra(t.getExtra());
            }
        } catch (IOException ie) {
            SdkLog.error(ie);
            r.setCode(ResultFlags.Flag_Exception_IO);
        } catch (JSONException je) {
            SdkLog.error(je);
            r.setCode(ResultFlags.Flag_Exception_JSON);
        }
        return r;
    }

    @Override
    protected GetConfigResult parseResponse(byte[] response) throws JSONException {
        GetConfigResult r = new GetConfigResult();
        if (response == null) {
            // 响应包体为空
            r.setCode(ResultFlags.Flag_Exception_Net_Error);
        } else {
            SdkLog.info("response game config body:" + new String(response));
            JSONObject jobj = new JSONObject(new String(response));
            // A missing "result" or "errmsg" key becomes 0 or an empty string through optInt and
            // optString.
            r.setCode(jobj.optInt("result"));
            r.setMessage(jobj.optString("errmsg"));

            // res_info holds a nested JSON document as a string; when it is absent or empty the
            // flags stay false and extra stays null.
            String cfg = jobj.optString("res_info");
            if (!TextUtils.isEmpty(cfg)) {
                jobj = new JSONObject(cfg);
                // A flag is on only when its value equals 0x0a, so show = 10 yields true and show
                // = 1 yields false.
                r.setShow(jobj.optInt("show") == 0x0a);
                r.setRedDot(jobj.optInt("reddot") == 0x0a);
                r.setExtra(jobj.optString("extra"));
            }
        }
        return r;
    }

    @Override
    protected byte[] getBody() throws JSONException {
        // The body is built once and stored in the inherited body field; later calls return the
        // same bytes.
        if (body == null || body.length == 0) {
            JSONObject jobj = new JSONObject();
            jobj.put("api_name", "GetEnterCfgReq");
            jobj.put("deviceid", deviceId);
            jobj.put("platform", 1);
            // A null or empty uid or ip is sent as an empty string. A null token or location value
            // is passed to put as is, and JSONObject.put with a null value removes the key.
            jobj.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
            jobj.put("utype", utype);
            jobj.put("token", token);
            jobj.put("ip", !TextUtils.isEmpty(ip) ? ip : "");
            jobj.put("sdkversion", "V1.4.4.20230427");

            JSONObject reqInfo = new JSONObject();
            reqInfo.put("gid",gid);
            reqInfo.put("country", country);
            reqInfo.put("province", province);
            reqInfo.put("city", city);
            reqInfo.put("code", code);
            reqInfo.put("ckdottm", dotTime);

            // req_info is nested as a JSON object here, unlike the string form used by the
            // suspect-unlock report.
            jobj.put("req_info", reqInfo);

            body = jobj.toString().getBytes();

        }
        return body;
    }
}
