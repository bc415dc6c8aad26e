/*
 * Runs a UDP probe as a local task: checkParam validates a string map into instance fields, then
 * exceuteLocalTask hands a runnable to a cached thread pool. The runnable resolves the host on its
 * own thread, waits a fixed two seconds, sends the packets through NetUtil, and derives min, max
 * and average round-trip time and loss percentage from the returned list. Its finally block builds
 * a JSON envelope of code, message, parameters and data, passes it to the callback when one is
 * given, and reports a flat map with the elapsed time. The runnable reads host, port, count,
 * content, timeout and interval from the outer instance, so checkParam must succeed before it
 * runs.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.model.NetworkData;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.NetUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * UDP探测的维测, 需要入参如下
 * {"host":"detect.example","port":8000,"count":50,"timeout":1000,"content":"hello"}
 */
public class UdpDetect implements ILocalTask {
    /**
     * Has no default and is set only by checkParam, so the task relies on checkParam having run
     * first.
     */
    String host;
    int port = 80;
    int localPort = 0;
    int count = 3;
    /**
     * Kept at 200 when the timeout entry is missing, unparsable or outside the accepted range.
     */
    int timeout  = 200;
    /**
     * checkParam never reads an interval entry, so every run passes 10 to NetUtil.sendUDPClient.
     */
    int interval = 10;
    String content = "123";
    String localIP;

    @Override
    public int checkParam(HashMap<String, String> param) {
        // Fails before any parameter is read; fields already assigned by an earlier call keep
        // their values.
        if (null == TransceiverManager.getInstance().getAppContext()) {
            LogUtil.e(ConfigConsts.LOG_TAG, "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        // The host must be present and at least four characters long. Each field is assigned as
        // soon as its own check passes, so a later failure leaves earlier fields updated.
        if (null == param.get("host") || param.get("host").length() < 4) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid host");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        } else {
            host = param.get("host");
        }

        try {
            // parseInt throws on a missing or non-numeric port, which the catch turns into the
            // same error as an out-of-range value.
            int paramPort = Integer.parseInt(param.get("port"));
            if (paramPort > 65535 || paramPort < 1) {
                LogUtil.e(ConfigConsts.LOG_TAG, "invalid port");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }
            port = paramPort;
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid port");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }

        try {
            // A missing count is written back into the caller's map as "1", so the run sends one
            // packet rather than the field default of 3.
            if(!param.containsKey("count"))
            {
                param.put("count","1");
            }
            int val = Integer.parseInt(param.get("count"));
            if (val > 200 || val < 1) {
                LogUtil.e(ConfigConsts.LOG_TAG, "invalid count");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            } else {
                count = val;
            }
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid count");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }

        try {
            int val = Integer.parseInt(param.get("timeout"));
            // Both bounds are exclusive, so only 2 to 1499 is taken; for example, 1500 leaves 200.
            // A parse failure is only printed and never rejects the task.
            if(val < 1500 && val > 1)
                timeout = val;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Content length must be between 2 and 60000 inclusive.
        if (null == param.get("content") || param.get("content").length() < 2 || param.get("content").length() > 60000) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid content");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        else {
            content = param.get("content");
        }

        return ErrorCode.SUCCESS.getKey();
    }

    @Override
    public int exceuteLocalTask(LocalTaskParam localTaskParam, String taskUuid, VmpCallback callback) {
        // Validation runs on the calling thread and fills the fields that the queued task reads
        // later.
        int interRc = checkParam(localTaskParam.param);
        if (interRc == ErrorCode.SUCCESS.getKey()) {
            // SUCCESS is returned once the task is queued; the probe result reaches the caller
            // only through the callback and the report.
            AsyncTask task = new AsyncTask(localTaskParam, taskUuid, callback);
            ThreadPoolManager.getInstance().executeTaskByCachedExecutor(task);
        } else {
            return interRc;
        }
        return ErrorCode.SUCCESS.getKey();
    }

    private class AsyncTask implements Runnable {
        private LocalTaskParam rawData;
        private String uuid;
        private VmpCallback customCallback;
        /**
         * Stays at success unless the DNS step fails or an exception is caught.
         */
        private int resCode = ErrorCode.SUCCESS.getKey();
        private InetAddress targetIp;

        AsyncTask(LocalTaskParam param, String taskUuid, VmpCallback callback) {
            rawData = param;
            uuid = taskUuid;
            customCallback = callback;
        }

        @Override
        public void run() {
            JSONObject envelope = new JSONObject();
            JSONObject localTaskEnvelope = new JSONObject();
            JSONObject dataJson = new JSONObject();
            long start = System.currentTimeMillis();
            String raw_info = "";
            String raw_response = "";
            String errMsg = "";
            try {
                TransceiverManager.getInstance().refreshNetworkInfo();

                //先用dns解析目标ip
                Thread dnsThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            targetIp = InetAddress.getByName(host);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // The wait is a fixed two seconds however fast resolution finishes. A lookup still
                // running after that counts as a failure, and that thread is left running.
                dnsThread.start();
                Thread.sleep(2000);
                // An exception inside getByName leaves targetIp null, which lands here as well.
                if(dnsThread.isAlive() || null == targetIp){// dns解析失败
                    LogUtil.e(ConfigConsts.LOG_TAG, "parse host timeout or failed");
                    resCode = ErrorCode.ERROR_DATA_DNS_PARSE.getKey();
                    errMsg = "detect failed response:null";
                }else {
                    List<NetworkData> result = NetUtil.sendUDPClient(targetIp.getHostAddress(), port, count, content, timeout, interval);
                    int send_pkg_num = count;
                    int rece_pkg_num = 0;
                    int min_rtt = 0;
                    int max_rtt = 0;
                    float avg_rtt = 0;
                    int pkg_loss_rate = 0;
                    int sum_rtt = 0;
                    for (NetworkData data : result) {
                        // Each entry adds its raw content, or "x" when there is none, followed by
                        // a space.
                        raw_response = String.format(Locale.ENGLISH, "%s%s ", raw_response, null == data.mRawContent ? "x" : data.mRawContent);
                        if (!data.mResult) {
                            // A failed packet is recorded as -1 and counts toward neither the
                            // received total nor the RTT statistics.
                            raw_info = String.format("%s%s ", raw_info, "-1");
                        } else {
                            int rttVal = data.mRTT;

                            raw_info = String.format(Locale.ENGLISH, "%s%d ", raw_info, rttVal);

                            rece_pkg_num += 1;

                            // Zero doubles as "not set yet", so a measured 0 ms is replaced by the
                            // next sample; for example, RTTs 0 then 5 give min 5.
                            if(min_rtt>rttVal || min_rtt == 0){
                                min_rtt = rttVal;
                            }

                            if(max_rtt<rttVal){
                                max_rtt = rttVal;
                            }

                            sum_rtt += rttVal;
                        }
                    }
                    if(rece_pkg_num!=0){
                        // The division is done in integers before widening to float; for example,
                        // a sum of 10 over 3 packets gives 3.0.
                        avg_rtt = sum_rtt / rece_pkg_num;
                    }
                    // After checkParam, count is at least 1.
                    if(count != 0) {
                        // Based on the requested count, not on the size of the result list; for
                        // example, 47 of 50 received gives 3*100/50 = 6.
                        pkg_loss_rate = (count - rece_pkg_num) * 100 / count;
                    }

                    dataJson.put("ip", targetIp.getHostAddress());
                    dataJson.put("raw_info", raw_info);
                    dataJson.put("raw_response", raw_response);
                    dataJson.put("min_rtt", String.valueOf(min_rtt));
                    dataJson.put("max_rtt", String.valueOf(max_rtt));
                    dataJson.put("avg_rtt", String.valueOf(avg_rtt));
                    dataJson.put("pkg_loss_rate", String.valueOf(pkg_loss_rate));
                    dataJson.put("send_pkg", String.valueOf(send_pkg_num));
                    dataJson.put("rece_pkg", String.valueOf(rece_pkg_num));
                    LogUtil.i(ConfigConsts.LOG_TAG, String.format("remote server response: %s", raw_response));
                }
            } catch (Exception e) {
                resCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                errMsg  = e.toString();
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
            } finally {
                try {
                    // Runs after both the DNS failure and the success path; on DNS failure, data
                    // stays an empty object.
                    localTaskEnvelope.put("code", resCode);
                    localTaskEnvelope.put("msg", errMsg);
                    localTaskEnvelope.put("param", LocalTaskParam.generateJsonStr(rawData));
                    localTaskEnvelope.put("data", dataJson);
                    localTaskEnvelope.put("cmd", rawData.cmd);
                    envelope.put("localTaskApi", localTaskEnvelope);
                    // The callback is optional; the report below is sent either way.
                    if (customCallback != null) {
                        customCallback.notifySystemInfo(envelope.toString());
                    }

                    long end = System.currentTimeMillis();
                    // Includes the fixed two-second DNS wait.
                    long cost_time = end - start;

                    HashMap<String, String> interObjMap = new HashMap<>();
                    interObjMap.put("type", rawData.type);
                    interObjMap.put("cmd", rawData.cmd);
                    interObjMap.put("name", rawData.name);
                    interObjMap.put("param", LocalTaskParam.generateJsonStr(rawData));
                    interObjMap.put("taskUuid", uuid);
                    interObjMap.put("invokeCode", "");
                    interObjMap.put("executeCode", String.valueOf(resCode));
                    interObjMap.put("executeTime", String.valueOf(cost_time));
                    interObjMap.put("executeResult", dataJson.toString());

                    // Sends the same outcome as the callback but as flat string fields, with the
                    // result data serialized to text.
                    ReportBase.report("localTaskApi", interObjMap);

                } catch (Exception e) {
                    // A failure while building or sending either output is only logged and never
                    // reaches the caller.
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
                    e.printStackTrace();
                }
            }
        }
    }
}
