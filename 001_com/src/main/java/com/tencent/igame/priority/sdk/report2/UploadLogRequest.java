/*
 * Uploads a batch of log entries as a gzip-compressed JSON body and reads back a code and message.
 * upload gets the log-upload URL from Env, calls the inherited fetch, and turns IO and JSON
 * failures into result codes. getBody builds the body once from the session, device and user
 * fields plus the log array. parseResponse reads the r and msg keys.
 */
package com.tencent.igame.priority.sdk.report2;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.igame.crypto.GzipCompressor;
import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.util.SdkLog;
import com.tencent.igame.priority.sdk.net.request.BaseRequest;
import com.tencent.igame.priority.sdk.net.response.BaseResponse;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogRequest extends BaseRequest {
    /**
     * Held as a string; UploadLogTask passes its session id in here, and it is sent under the gid
     * key.
     */
    private String gid;
    private String deviceId;
    private String uid;
    private int utype;
    private String ip;
    private JSONArray logs;

    public UploadLogRequest(Context context, String gid, String deviceId, String uid, int utype, String ip,
                            JSONArray logs) {
        super(context);
        this.gid = gid;
        this.deviceId = deviceId;
        this.uid = uid;
        this.utype = utype;
        this.ip = ip;
        this.logs = logs;
    }

    public BaseResponse upload() {
        BaseResponse r = new BaseResponse();
        try {
            // The URL is built without the body, unlike the config and suspect-unlock requests.
            String requestUrl = Env.getHttpLogUploadRequestUrl();
            BaseResponse response = fetch(requestUrl);
            r.setCode(response.getCode());
            r.setMessage(response.getMessage());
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
    protected BaseResponse parseResponse(byte[] response) throws JSONException {
        BaseResponse r = new BaseResponse();
        if (response == null) {
            // 响应包体为空
            r.setCode(ResultFlags.Flag_Exception_Net_Error);
        } else {
            SdkLog.info("Upload Log Result Body:" + new String(response));
            JSONObject jobj = new JSONObject(new String(response));

            // A missing r or msg key yields 0 or an empty string.
            r.setCode(jobj.optInt("r"));
            r.setMessage(jobj.optString("msg"));
        }
        return r;
    }

    @Override
    protected byte[] getBody() throws JSONException {
        if (body == null || body.length == 0) {
            JSONObject jobj = new JSONObject();
            jobj.put("gid", gid);
            jobj.put("deviceid", deviceId);
            jobj.put("platform", 1);
            jobj.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
            jobj.put("utype", utype);
            // A null or empty uid or ip becomes an empty string, and the log array is embedded as
            // a nested array.
            jobj.put("ip", !TextUtils.isEmpty(ip) ? ip : "");
            jobj.put("array", logs);

            // The full body, every log message included, is written to the log before compression.
            SdkLog.info("Upload Log Request Body:" + jobj.toString());

            // The cached body holds the gzip bytes, so anything reading body gets compressed data
            // rather than JSON text.
            body = GzipCompressor.compress(jobj.toString().getBytes());
        }
        return body;
    }
}
