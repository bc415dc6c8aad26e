/*
 * Runs a local DNS probe in the background. exceuteLocalTask only checks that the manager has an
 * app context, hands an AsyncTask to the cached thread pool, and returns success at once, so the
 * probe's outcome arrives only through the callback and the report. The worker resolves a per-task
 * name under the configured LDNS domain and waits. It then asks the configured host over HTTPS
 * about that name, passing the name Base64-encoded. In every case the finally block builds one
 * JSON result for the callback and one flat map for ReportBase.
 */
package com.belmeno.tgpatask.transceivertool.local;

import android.util.Base64;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class LocalDns implements ILocalTask {
    @Override
    public int checkParam(HashMap<String, String> param) {
        // This is the only precondition. The param map is never inspected, so any map, even null,
        // passes once the context is set.
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        return ErrorCode.SUCCESS.getKey();
    }

    @Override
    public int exceuteLocalTask(LocalTaskParam param, String uuid, VmpCallback customPipeCallback) {
        // This code covers only the synchronous check. SUCCESS here means the probe was queued,
        // not that it worked.
        int resCode = checkParam(param.param);
        if (resCode != ErrorCode.SUCCESS.getKey())
            return resCode;

        AsyncTask asyncTask = new AsyncTask(param, uuid, customPipeCallback);
        // The probe runs on a pooled thread, so the calling thread is not held by the lookup, the
        // sleep or the HTTP call.
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(asyncTask);
        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * Holds one run's inputs and outcome. resCode starts as SUCCESS and changes only on a null
     * response or an exception, and finally reports whatever value it holds.
     */
    private static class AsyncTask  implements Runnable {
        private String uuid = "";
        private int resCode = ErrorCode.SUCCESS.getKey();
        private LocalTaskParam rawData;
        private VmpCallback customPipeCallback;

        AsyncTask(LocalTaskParam param, String uuid, VmpCallback customPipeCallback) {
            rawData = param;
            this.uuid = uuid;
            this.customPipeCallback = customPipeCallback;
        }
        @Override
        public void run() {
            final JSONObject taskJson = new JSONObject();
            JSONObject apiInfo = new JSONObject();
            // executeTime is measured from here. It covers the refresh, the lookup, the 2000 ms
            // sleep and the HTTP call, so a run that reaches the HTTP call reports at least 2000
            // ms.
            long exeTime = System.currentTimeMillis();
            JSONObject executeResult = new JSONObject();
            String msg = "";
            try {
                TransceiverManager.getInstance().refreshNetworkInfo();
                String ldnsDomain = TransceiverManager.getInstance().getBaseConfig().getLdnsDomain();
                // The domain is the task uuid below the configured LDNS domain, e.g. uuid "b" and
                // domain "a" give "b.a". This makes each task's lookup distinct.
                String requestDomain = String.format("%s.%s", uuid, ldnsDomain);
                // look up the probe domain, then query the server for it
                InetAddress.getByName(requestDomain);
                // This fixed pause separates the lookup from the server query. An interrupt here
                // goes to the catch as an unknown failure.
                Thread.sleep(2000);

                HttpUtil httpUtil = new HttpUtil();
                // The connect and read limits are 3000 ms each, so the HTTP step adds at most
                // about 6 s.
                httpUtil.setmConnectTimeout(3000);
                httpUtil.setmReadTimeout(3000);
                // The query path is enq/probe_redis on the configured host. NO_WRAP keeps the
                // Base64 on one line with no trailing newline. getBytes uses the platform default
                // charset.
                String result = httpUtil.get(String.format(Locale.ENGLISH, "https://%s/%s?domain=%s", TransceiverManager.getInstance().getBaseConfig().getHost(),
                        "enq/probe_redis", Base64.encodeToString(requestDomain.getBytes(), Base64.NO_WRAP)));
                // A null body sets ERROR_HTTP_RESP_NULL and an empty "result". The return still
                // runs the finally block, so the failure is still delivered and reported.
                if (null == result) {
                    LogUtil.e(ConfigConsts.LOG_TAG, "remote server response:null");
                    resCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                    msg = "no response from remote svr";
                    executeResult.put("result", "");
                    return;
                }
                executeResult.put("result", result);
                LogUtil.i(ConfigConsts.LOG_TAG, String.format("remote server response:%s", result));
            } catch (Exception e) {
                resCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                msg = e.toString();
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
            } finally {
                try {
                    // The callback payload is {"localTaskApi":{code,msg,param,data,cmd}}. It has
                    // the same wrapper as the factory's failure messages, but no "type" key.
                    apiInfo.put("code", resCode);
                    apiInfo.put("msg", msg);
                    apiInfo.put("param", LocalTaskParam.generateJsonStr(rawData));
                    apiInfo.put("data", executeResult);
                    apiInfo.put("cmd", rawData.cmd);
                    taskJson.put("localTaskApi", apiInfo);
                    // A null callback only skips the game notification. The cloud report below is
                    // still sent.
                    if (customPipeCallback != null) {
                        customPipeCallback.notifySystemInfo(taskJson.toString());
                    }
                    long exeCost = System.currentTimeMillis() - exeTime;
                    HashMap<String, String> valueMap = new HashMap<>();

                    valueMap.put("type", rawData.type);
                    valueMap.put("cmd", rawData.cmd);
                    valueMap.put("name", rawData.name);
                    valueMap.put("param", LocalTaskParam.generateJsonStr(rawData));
                    valueMap.put("taskUuid", uuid);
                    // invokeCode is always empty for this task. The outcome is carried by
                    // executeCode.
                    valueMap.put("invokeCode", "");
                    valueMap.put("executeCode", String.valueOf(resCode));
                    valueMap.put("executeTime", String.valueOf(exeCost));
                    valueMap.put("executeResult", executeResult.toString());

                    ReportBase.report("localTaskApi", valueMap);
                } catch (Exception e) {
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
                    e.printStackTrace();
                }
            }
        }
    }
}
