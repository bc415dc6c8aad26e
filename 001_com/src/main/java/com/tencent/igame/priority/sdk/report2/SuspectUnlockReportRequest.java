/*
 * Sends one ReportTlogInfoReq report about a suspect-account unlock result and reads back its code
 * and message. The constructor takes uid, token and utype from the PrivilegeInfo singleton.
 * getBody combines them with gid, mercId and the object fields into a body whose req_info is a
 * JSON string. sendReport logs a token-masked copy, passes the real body to Env for the URL, and
 * calls the inherited fetch, returning failures as result codes instead of throwing.
 */
package com.tencent.igame.priority.sdk.report2;

import android.content.Context;

import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.info.PrivilegeInfo;
import com.tencent.igame.priority.sdk.util.SdkLog;
import com.tencent.igame.priority.sdk.net.request.BaseRequest;
import com.tencent.igame.priority.sdk.net.response.BaseResponse;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SuspectUnlockReportRequest extends BaseRequest {
    private String apiName;
    private String uid;
    private int utype;
    private String token;
    private int gid;
    private String mercId;

    private String objectId;
    private String objectName;
    private String extra;
    private int objectResult;

    public SuspectUnlockReportRequest(Context context, int gid, String mercId, String objectId, String objectName, String extra, int objectResult) {
        super(context);
        this.apiName = "ReportTlogInfoReq";
        // uid, token and utype are read from PrivilegeInfo's app id, app key and version code
        // once, at construction.
        this.uid = PrivilegeInfo.getInstance().getAppId();
        this.token = PrivilegeInfo.getInstance().getAppKey();
        this.utype = PrivilegeInfo.getInstance().getVersionCode();
        this.gid = gid;
        this.mercId = mercId;
        this.objectId = objectId;
        this.objectName = objectName;
        this.extra = extra;
        this.objectResult = objectResult;
    }

    /**
     * IO and JSON failures come back as Flag_Exception_IO and Flag_Exception_JSON with the message
     * unset.
     */
    public BaseResponse sendReport() {
        BaseResponse r = new BaseResponse();
        try {
            String bodyString = new String(getBody());
            // Mask the token before the body is logged
            JSONObject logBody = new JSONObject(bodyString);
            logBody.put("token", "***");
            SdkLog.info("request suspect unlock report body:" + logBody.toString());
            String requestUrl = Env.getHttpNewRequestUrl(bodyString);
            BaseResponse response = fetch(requestUrl);
            // Only code and message are copied from the parsed response.
            r.setCode(response.getCode());
            r.setMessage(response.getMessage());
        } catch (IOException ie) {
            r.setCode(ResultFlags.Flag_Exception_IO);
        } catch (JSONException je) {
            r.setCode(ResultFlags.Flag_Exception_JSON);
        }
        return r;
    }

    @Override
    protected BaseResponse parseResponse(byte[] response) throws JSONException {
        BaseResponse r = new BaseResponse();
        if (response == null) {
            // 响应包体为空
            r.setCode(ResultFlags.Flag_Exception_Net_Error);
        } else {
            SdkLog.info("Suspect Unlock Report Result Body:" + new String(response));
            JSONObject jobj = new JSONObject(new String(response));

            // This reply uses the keys r and msg, not result and errmsg; a missing key gives 0 or
            // an empty string.
            r.setCode(jobj.optInt("r"));
            r.setMessage(jobj.optString("msg"));
        }
        return r;
    }

    @Override
    protected byte[] getBody() throws JSONException {
        // Built once and cached in the inherited body field, so later calls reuse the same bytes.
        if (body == null || body.length == 0) {
            JSONObject jobj = new JSONObject();
            jobj.put("api_name", apiName);
            jobj.put("token", token);
            jobj.put("uid", uid);
            jobj.put("utype", utype);
            jobj.put("sdkversion", "V1.4.4.20230427");

            JSONObject reqInfo = new JSONObject();
            // uid and utype are sent both at the top level and inside req_info.
            reqInfo.put("uid", uid);
            reqInfo.put("utype", utype);
            reqInfo.put("plat", 1);
            reqInfo.put("gid",gid);
            reqInfo.put("merc_id", mercId);
            // Every report carries the same fixed module and operation ids, and the extra text
            // travels as sresv1.
            reqInfo.put("module_id", 10023);
            reqInfo.put("oper_id", 1002301);
            reqInfo.put("object_id", objectId);
            reqInfo.put("object_name", objectName);
            reqInfo.put("object_result", objectResult);
            reqInfo.put("sresv1", extra);

            // req_info is stored as a serialized string, so the receiver gets escaped JSON text
            // rather than a nested object.
            jobj.put("req_info", reqInfo.toString());

            body = jobj.toString().getBytes();
        }
        return body;
    }
}
