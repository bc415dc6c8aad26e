/*
 * Builds and sends one event report as a JSON body. getBody assembles the JSON once and caches it
 * in the inherited body field, so every later call returns the same bytes. execute logs that body
 * with the token masked, asks Env for a URL signed over that body, calls fetch, and copies its
 * result code and error message into a ReportResult. parseResponse turns the server's JSON into a
 * result, mapping a null response to a network error. IO and JSON failures come back as flagged
 * results rather than thrown exceptions.
 */
package com.tencent.igame.priority.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.net.HttpClient2;
import com.tencent.igame.priority.sdk.net.result.BaseResult2;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;
import com.tencent.igame.priority.sdk.util.SdkLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatReportRequest extends HttpClient2<BaseResult2> {
    private String deviceId;
    private int userType;
    private String userId;
    private String token;
    private String gameParam;
    private int appId;
    private String eventKey;
    private String eventValue;

    public StatReportRequest(Context context, int appId, String deviceId, String userId, int userType, String token, String gameParam, String eventKey, String eventValue)
    {
        super(context);
        this.appId = appId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.userType = userType;
        this.token = token;
        this.gameParam = gameParam;
        this.eventKey = eventKey;
        this.eventValue = eventValue;
    }

    public ReportResult execute() {
        ReportResult result = new ReportResult();
        try {
            String body = new String(getBody());
            // token 不写入日志
            String logBody = TextUtils.isEmpty(token) ? body : body.replace(token, "***");
            SdkLog.logDebug("request game stat report body:" + logBody);
            // The signature covers the exact body string logged above, which the cached bytes keep
            // identical on later getBody calls.
            BaseResult2 res = fetch(Env.getHttpNewRequestUrl(body));
            result.setResult(res.getResult());
            result.setErrorMsg(res.getErrorMsg());
        } catch (IOException e) {
            SdkLog.logException(e);
            result.setResult(ResultFlags.Flag_Exception_IO);
        } catch (JSONException e) {
            SdkLog.logException(e);
            result.setResult(ResultFlags.Flag_Exception_JSON);
        }
        return result;
    }

    @Override
    protected ReportResult parseResponse(byte[] response) throws JSONException {
        ReportResult result = new ReportResult();
        if (response == null) {
            result.setResult(ResultFlags.Flag_Exception_Net_Error);
            return result;
        }
        SdkLog.logDebug("response game stat report body:" + new String(response));
        JSONObject jo = new JSONObject(new String(response));
        result.setResult(jo.optInt("result"));
        result.setErrorMsg(jo.optString("errmsg"));
        return result;
    }

    @Override
    protected byte[] getBody() throws JSONException {
        // Returning the cached bytes keeps the signed body and any later copy identical, including
        // the request-time fields.
        if (body != null && body.length != 0) {
            return body;
        }
        JSONObject jo = new JSONObject();
        jo.put("api_name", "EventReportReq");
        jo.put("deviceid", deviceId);
        jo.put("platform", 1);
        // A missing user id or game parameter is sent as an empty string rather than dropped.
        jo.put("uid", TextUtils.isEmpty(userId) ? "" : userId);
        jo.put("utype", userType);
        jo.put("token", token);
        jo.put("", TextUtils.isEmpty(gameParam) ? "" : gameParam);
        jo.put("sdkversion", "");

        JSONObject event_infos = new JSONObject();
        event_infos.put("", appId);
        event_infos.put("", eventKey);
        event_infos.put("sval", eventValue);
        jo.put("req_info", event_infos);
        // getBytes uses the platform default charset, the same one execute uses to rebuild the
        // string for signing.
        body = jo.toString().getBytes();
        return body;
    }
}
