/*
 * Sends one status record to a fixed report endpoint, using the test URL when Configs.Debug is
 * set. The body is a JSON array holding a single object keyed InitStatus_hpjy. Its value is a
 * pipe-joined record of a fixed leading field, plugin version, device model, game version, SDK
 * level, local timestamp and the caller's type and data. getUrl also increments the shared
 * Configs.HTTP_SEQ counter on every call, and parsePbRspBuf stores the server's result code in the
 * Param.
 */
package com.tencent.tga.livesdk.update.proxy;

import android.os.Build;
import android.util.Log;

import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportFailHttpProxy extends HttpBaseUrlWithParameterProxy<ReportFailHttpProxy.Param> {

    private final static String TAG = "ReportFailHttpProxy";
    //中间件域名
    public static final String REPORT_DOMAIN_URL = "https://report.example:443/app/hpjy/dataReport";
    //test中间件域名
    public static final String REPORT_TEST_IP_URL = "https://test-report.example/app/hpjy/dataReport";

    /**
     * The defaults let a report go out with only type and data set; result is -1 until a reply is
     * parsed.
     */
    public static class Param {

        public String uid = "Hpjy";
        public String areaId = "0";
        public String openid = "";
        public String sourceid = "500";
        public int accountType = 1;

        public int result = -1;

        public String gameVersion = "";
        public String type = "0";
        public String data = "";

    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param data) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", "InitStatus_hpjy");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dataNow = simpleDateFormat.format(System.currentTimeMillis());
            // With type "2" and data "x", the value ends in "|<yyyy-MM-dd HH:mm:ss
            // timestamp>|2|x". Fields are joined without escaping, so a '|' inside data or
            // gameVersion adds an extra separator.
            String value = String.format("%s|%s|%s|%s|%s|%s|%s|%s", "16",
                    Configs.plugin_version+"", Configs.MODEL, data.gameVersion,
                    Build.VERSION.SDK_INT, dataNow, data.type, data.data);
            jsonObject.put("value", value);
            jsonArray.put(jsonObject);
            Log.e(TAG, "Report init status " + jsonObject.toString());
        } catch (Exception e) {
            // On failure the array may be left empty, and "[]" is returned as the body.
            Log.e(TAG, "ReportFailHttpProxy convertParamToPbReqBuf 数据处理异常 : " + e.getMessage());
        }
        try {
            return jsonArray.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected String getUrl(Param data) {
        String url = "";
        // If building the URL throws, an empty URL is returned.
        try {
            if (Configs.Debug)
                url = REPORT_TEST_IP_URL + getParameter(data);
            else {
                url = REPORT_DOMAIN_URL + getParameter(data);
            }
        } catch (Exception e) {
            Log.e(TAG, "ReportFailHttpProxy  getUrl : " + e.getMessage());
        }
        // The counter is shared static state and is incremented even when the URL came back empty.
        Configs.HTTP_SEQ++;
        return url;
    }


    @Override
    protected int parsePbRspBuf(byte[] datas, Param data) {
        try {
            // The raw reply is logged before parsing, so a malformed body is still visible.
            Log.e(TAG, "ReportFailHttpProxy  parsePbRspBuf : " + new String(datas, "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // A reply that is not valid JSON sets result to -1 and returns -1. Valid JSON without
            // a result key gives 0.
            JSONObject jsonObject = new JSONObject(new String(datas, "utf-8"));
            data.result = jsonObject.optInt("result");
        } catch (Exception e) {
            Log.e(TAG, "ReportFailHttpProxy parsePbRspBuf 数据处理异常 : " + e.getMessage());
            data.result = -1;
            return -1;
        }
        return 0;
    }


}
