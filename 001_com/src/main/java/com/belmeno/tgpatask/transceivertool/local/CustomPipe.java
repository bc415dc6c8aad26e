/*
 * Runs a "custom pipe" local task. It checks that the manager is initialised and that a cmdId
 * parameter is present, then hands an HTTP POST to a cached thread pool and returns at once. The
 * background task builds the request body from the task parameters, posts it to the configured
 * host's enq/custompipe path, and records a result code, a message and the response text. Its
 * finally block then sends a localTaskApi JSON envelope to the caller's callback, if one was
 * given, and files a report with the elapsed time. The value returned to the caller reflects only
 * the parameter checks, never the network outcome.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.CustomPipeReq;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.util.HashMap;

import org.json.JSONObject;

public class CustomPipe implements ILocalTask{
    @Override
    public int checkParam(HashMap<String,String> param) {
        // The initialisation check runs first, so an uninitialised manager yields its own error
        // code even when the parameters are also bad.
        if(TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e(ConfigConsts.LOG_TAG,"please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }

        // The null check on get already catches a missing key. A cmdId shorter than two
        // characters, such as "7", is also rejected.
        if (param.get("cmdId") == null|| !param.containsKey("cmdId") || param.get("cmdId").length() < 2) {
            LogUtil.e(ConfigConsts.LOG_TAG,"no cmdId");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        return ErrorCode.SUCCESS.getKey();
    }

    @Override
    public int exceuteLocalTask(LocalTaskParam taskParam, String uuid, VmpCallback customPipeCallback) {
        // Validation runs on the caller's thread, so bad input gets an error code synchronously
        // and produces no callback and no report.
        int invokeCode = checkParam(taskParam.param);
        if(invokeCode != ErrorCode.SUCCESS.getKey()) {
            return invokeCode;
        }
        String urlPath = String.format("https://%s/%s",TransceiverManager.getInstance().getBaseConfig().getHost(),"enq/custompipe");
        AsyncTask asyncTask = new AsyncTask(urlPath,taskParam,uuid,customPipeCallback);
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(asyncTask);
        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * Being a static nested class, it keeps no reference to the outer CustomPipe. It carries
     * everything run needs.
     */
    private static class AsyncTask implements Runnable{
        String urlPath ;
        String uuid;
        LocalTaskParam rawData ;
        VmpCallback customPipeCallback;

        AsyncTask(String urlPath,LocalTaskParam rawData,String uuid,VmpCallback customPipeCallback) {
            this.urlPath = urlPath;
            this.rawData = rawData;
            this.uuid = uuid;
            this.customPipeCallback = customPipeCallback;
        }

        @Override
        public void run() {
            JSONObject sysInfo = new JSONObject();
            JSONObject localTaskApi = new JSONObject();
            JSONObject data = new JSONObject();
            String msg = "";
            // code and msg start as success and empty. Each failure branch overwrites them, and
            // the finally block reports whatever they hold last.
            int code = ErrorCode.SUCCESS.getKey();
            // Holds the start timestamp until the finally block turns it into elapsed
            // milliseconds.
            long executeTime = System.currentTimeMillis();
            try {
                TransceiverManager.getInstance().refreshNetworkInfo();
                CustomPipeReq customPipeReq = new CustomPipeReq(rawData.param);
                String requestParam = customPipeReq.generatePostParam();
                if(requestParam == null) {
                    LogUtil.e(ConfigConsts.LOG_TAG, "generate requestData failed");
                    code = ErrorCode.ERROR_PARAM_REQ_INVALID.getKey();
                    msg = "generate requestData failed";
                    // Returning still runs the finally block, so the callback and the report go
                    // out with this code and an empty data object.
                    return;
                }
                HttpUtil httpUtil = new HttpUtil();
                // 设置超时
                httpUtil.setmConnectTimeout(1000);
                httpUtil.setmReadTimeout(3000);
                // A null response is a distinct failure. An exception thrown by post instead lands
                // in the catch block with the unknown-failure code.
                String response = httpUtil.post(urlPath, requestParam);
                if (response != null) {
                    data.put("result",response);
                    LogUtil.i(ConfigConsts.LOG_TAG, String.format("response:%s", response));
                }else{
                    LogUtil.i(ConfigConsts.LOG_TAG,"response:null");
                    msg = "no response from remote svr";
                    code = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                    // Writing an empty string keeps the "result" key present on this path. The
                    // exception path leaves data without it.
                    data.put("result","");
                }
            } catch (Exception e) {
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
                code = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                msg = e.toString();
            } finally {
                try {
                    localTaskApi.put("code",code);
                    localTaskApi.put("msg",msg);
                    localTaskApi.put("param",LocalTaskParam.generateJsonStr(rawData));
                    localTaskApi.put("data",data);
                    localTaskApi.put("cmd",rawData.cmd);
                    sysInfo.put("localTaskApi", localTaskApi);
                    // The callback is optional, and reporting goes ahead with or without it.
                    if(customPipeCallback!=null) {
                        customPipeCallback.notifySystemInfo(sysInfo.toString());
                    }
                    executeTime = System.currentTimeMillis() - executeTime;

                    HashMap<String, String> reportParams = new HashMap<>();
                    reportParams.put("type", rawData.type);
                    reportParams.put("cmd", rawData.cmd);
                    reportParams.put("name", rawData.name);
                    reportParams.put("param", LocalTaskParam.generateJsonStr(rawData));
                    reportParams.put("taskUuid", uuid);
                    // The outcome of the run travels in executeCode, and invokeCode is sent empty.
                    reportParams.put("invokeCode", "");
                    reportParams.put("executeCode", String.valueOf(code));
                    reportParams.put("executeTime", String.valueOf(executeTime));
                    reportParams.put("executeResult", data.toString());
                    ReportBase.report("localTaskApi", reportParams);
                } catch (Exception e) {
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
                    e.printStackTrace();
                }
            }
        }
    }
}
