/*
 * Asks the getHpjyPopupWindow endpoint for pop-up window settings and records the reply in the
 * same Param that carried the request. The URL is the endpoint from the inherited
 * generateURLWithoutParam plus the query string from getParameter(data). The body is a UTF-8 JSON
 * object built from selected Param fields. On reply, result, type and the full reply text are
 * copied back into that Param, so callers read their outcome from the object they passed in.
 */
package com.tencent.tga.livesdk.update.proxy;

import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.talvadex.utils.LOG;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PopWindowProxy  extends HttpBaseUrlWithParameterProxy<PopWindowProxy.Param> {
    private final static String TAG = "PopWindowProxy";
    /**
     * Request inputs and response outputs share this object; result, resultstr and type are
     * written only by parsePbRspBuf.
     */
    public static class Param {
        public int accountType;
        public String areaId;
        public int sourceid = Configs.SOURCE_ID;
        public int clientType;
        public String gameId;
        public String ver;
        public String uid;
        public String openid;
        public int permissionLocation = 0;


		/**
		 * Stays -1 until a reply is parsed; a reply without a numeric result sets it to 0 through
		 * optInt.
		 */
		public int result = -1;
		public String resultstr = "";
        public int type = 0;

        @Override
        public String toString() {
            String output = "{" +
                    "accountType=" + accountType + "," +
                    " areaId='" + areaId + "'," +
                    " sourceid=" + sourceid + "," +
                    " clientType=" + clientType + "," +
                    " gameId='" + gameId + "'," +
                    " ver='" + ver + "'," +
                    " uid='" + uid + "'," +
                    " openid='" + openid + "'," +
                    " permissionLocation='" + permissionLocation + "'," +
                    " result=" + result + "," +
                    " resultstr='" + resultstr + "'" +
                    "}";
            return output;
        }


    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param data) {
        // Only eight fields go into the body; openid and type are not sent.
        JSONObject jsonObject = new JSONObject();

        // A JSONException stops the remaining puts, so the body then holds only the keys added
        // before the failure.
        try {
            jsonObject.put("account_type", data.accountType);
            jsonObject.put("uid", data.uid);
            jsonObject.put("sourceid", data.sourceid);
            jsonObject.put("area_id", data.areaId);
            jsonObject.put("client_type", data.clientType);
            jsonObject.put("game_id", data.gameId);
            jsonObject.put("ver", data.ver);
            jsonObject.put("permission_location", data.permissionLocation);
        }catch (JSONException e){
        }
        String json =  jsonObject.toString();
        LOG.e(TAG, json);
        try {
            return json.getBytes("utf-8");
        }catch (UnsupportedEncodingException e){
        }
        // Reached only if UTF-8 is reported unsupported, in which case the body is null.
        return null;

    }


    @Override
    protected String getUrl(Param data) {
        String url ="";
        String url_result;
        url = generateURLWithoutParam("getHpjyPopupWindow");
        url_result = url + getParameter(data);
        LOG.e(TAG,"url_result : " + url_result);
        return url_result;
    }


    @Override
    protected int parsePbRspBuf(byte[] datas, Param data) {

        JSONObject jsonObject = null;

        try {

            String json = null;
            String encode = "utf-8";
            json = new String(datas, encode);

            jsonObject = new JSONObject(json);

            LOG.e(TAG,"json: " + jsonObject.toString());

            data.result = jsonObject.optInt("result");
			// Keeps the whole reply re-serialized, not just a message field.
			data.resultstr = jsonObject.toString();

            data.type = jsonObject.optInt("type");

            // Both paths return 0, so callers must check data.result, which keeps its earlier
            // value (-1 by default) if parsing failed before result was read.
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
            LOG.e(TAG,"json :" + e.getMessage());
        }
        return 0;
    }
}
