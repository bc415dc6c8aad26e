/*
 * Looks up operator and attribution data for a host. It resolves the host to an IP address, wraps
 * that IP in a queryIpOperatorAndAttribution task, and runs the task through CustomPipe. The
 * pipe's localTaskApi reply is unwrapped through data and then result, adjusted, and passed to the
 * caller's callback. Resolution and reply-parsing failures reach the same callback as JSON with
 * code -1.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class IpInfoQuery {

    /**
     * Resolves the given host (if not empty) and queries its operator and attribution,
     * passing the result JSON to the callback.
     */
    public void queryIpOperatorAndAttribution(String ipStr, VmpCallback queryIpInfoCallBack) {
        try {
            String ip = "";
            // An empty ipStr skips resolution and sends an empty cip. A null ipStr throws
            // NullPointerException here, which the outer JSONException catch does not handle.
            if (!ipStr.equals("")) {
                try {
                    InetAddress address = InetAddress.getByName(ipStr);
                    ip = address.getHostAddress();
                } catch (Exception e) {
                    LogUtil.i(ConfigConsts.LOG_TAG, String.format("[IpInfoQuery.queryIpOperatorAndAttribution] parse ip error:%s", e.toString()));
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("message","parse ip error");
                    errorJson.put("code",-1);
                    queryIpInfoCallBack.notifySystemInfo(errorJson.toString());
                    return;
                }
            }

            String taskuuid = CosSigUtil.getUUID();
            CustomPipe pipe = new CustomPipe();
            JSONObject queryJson = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("cmdId","0x01");
            param.put("cip",ip);
            queryJson.put("type", "queryIpOperatorAndAttribution");
            queryJson.put("cmd", "queryIpOperatorAndAttribution");
            queryJson.put("name", "queryIpOperatorAndAttribution");
            queryJson.put("param", param);

            LocalTaskParam taskParam = new LocalTaskParam();
            // If parseJson rejects the built query, the method returns without calling the
            // callback, so the caller gets no reply.
            if (!taskParam.parseJson(queryJson)) {
                return ;
            }
            // The pipe's return code is only logged here; the caller sees results only through the
            // callback.
            int errorCode = pipe.exceuteLocalTask(taskParam, taskuuid, new VmpCallback() {
                @Override
                public int notifySystemInfo(String json) {
                    try {

                        JSONObject jsonObject = new JSONObject(json);

                        // The reply nests JSON as strings: data is JSON text whose result field is
                        // itself JSON text, so each level is parsed again.
                        String jsonData = jsonObject.getJSONObject("localTaskApi").getString("data");
                        String dataStr = (new JSONObject(jsonData)).getString("result");
                        JSONObject dataJson = new JSONObject(dataStr);
                        // Only "success" adds code 0; the ip field is dropped. Any parse failure
                        // is logged and passed to queryIpInfoCallBack with code -1.
                        if (dataJson.getString("message").equals("success")) {
                            dataJson.put("code",0);
                        }
                        if (dataJson.has("ip")) {
                            dataJson.remove("ip");
                        }
                        queryIpInfoCallBack.notifySystemInfo(dataJson.toString());
                    } catch (JSONException e) {
                        LogUtil.e(ConfigConsts.LOG_TAG, String.format("[IpInfoQuery.queryIpOperatorAndAttribution] callback error:%s", e.toString()));
                        queryIpInfoCallBack.notifySystemInfo("{\"message\":\"parse result error\",\"code\":-1}");
                    }
                    return 0;
                }
            });

            LogUtil.i(ConfigConsts.LOG_TAG, String.format("[IpInfoQuery.queryIpOperatorAndAttribution] ip:%s, errorCode:%s, params:%s", ip, errorCode, queryJson.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e(ConfigConsts.LOG_TAG, String.format("[IpInfoQuery.queryIpOperatorAndAttribution] ip:%s, error:%s", ipStr, e.toString()));
        }
    }

}
