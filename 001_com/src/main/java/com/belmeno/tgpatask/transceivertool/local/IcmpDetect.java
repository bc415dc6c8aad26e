/*
 * Runs an ICMP ping task. checkParam validates the host, probe count, payload size, timeout and
 * interval, and stores them in instance fields. exceuteLocalTask calls checkParam, then hands an
 * AsyncTask to the cached thread pool. The AsyncTask gives a helper thread two seconds to resolve
 * the host, pings through NativeManager, and turns the semicolon-separated round-trip times into
 * min, max, average and loss figures. Each outcome, failures included, goes to the optional
 * callback as localTaskApi JSON and to ReportBase.report as a flat string map. The AsyncTask reads
 * the outer fields only when it runs, so a later checkParam on the same instance changes what an
 * earlier queued task pings.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.cpp.NativeManager;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.net.InetAddress;
import java.util.HashMap;

import org.json.JSONObject;

public class IcmpDetect implements ILocalTask {
    String host = "";
    /**
     * These defaults are replaced only by checkParam. On success, count and size are always
     * overwritten, while timeout and interval change only when an in-range value parses.
     */
    int count = 3;
    int size = 32;
    int timeout = 1000;
    int interval = 10;
    @Override
    public int checkParam(HashMap<String, String> extraData) {

        // TransceiverManager must hold an app context before any task runs; without it the check
        // fails with ERROR_DATA_INIT_INVALID.
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }

        if (extraData == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "extraData is null");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }

        // Hosts of fewer than four characters, such as "a.b", are rejected before any lookup.
        if (extraData.get("host") == null || extraData.get("host").length() < 4) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid host");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        host = extraData.get("host");

        try {
            // A missing count is written back into the caller's extraData as "1", so the stored
            // count becomes 1 rather than the field default of 3. A non-numeric value or one
            // outside 1..200 fails the whole check.
            if (!extraData.containsKey("count")) {
                extraData.put("count", "1");
            }
            int valueCount = Integer.parseInt(extraData.get("count"));
            if (valueCount > 200 || valueCount < 1) {
                LogUtil.e(ConfigConsts.LOG_TAG, "invalid count");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }
            count = valueCount;
        } catch (Exception ex) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid count");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }

        try {
            // A missing size defaults to 16 and is also written back into the map. Sizes of
            // 16..1472 bytes pass; for example, 1500 returns ERROR_PARAM_TASK_INVALID.
            if (!extraData.containsKey("size")) {
                extraData.put("size", String.valueOf(16));
            }
            int valueSize = Integer.parseInt(extraData.get("size"));
            if (valueSize > 1472 || valueSize < 16) {
                LogUtil.e(ConfigConsts.LOG_TAG, "invalid size");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }
            size = valueSize;
        } catch (Exception ex) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid size");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }

        try {
            // Timeout is optional. A missing key makes parseInt(null) throw NumberFormatException,
            // which is caught. Values outside 2..999 are ignored, leaving the previous field value
            // (1000 on a fresh instance).
            int timeoutValue = Integer.parseInt(extraData.get("timeout"));
            if (timeoutValue < 1000 && timeoutValue > 1) {
                timeout = timeoutValue;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Interval follows the same pattern with an accepted range of 2..1499; for example,
            // "1500" keeps the existing interval.
            int intervalValue = Integer.parseInt(extraData.get("interval"));
            if (intervalValue < 1500 && intervalValue > 1) {
                interval = intervalValue;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ErrorCode.SUCCESS.getKey();
    }

    @Override
    public int exceuteLocalTask(LocalTaskParam rawData, String uuid, VmpCallback customCallback) {
        // A validation failure is returned synchronously and no thread starts. SUCCESS only means
        // the ping was queued; results arrive later through the callback and the report.
        int checkData = checkParam(rawData.param);
        if (checkData != ErrorCode.SUCCESS.getKey()) {
            return checkData;
        }
        AsyncTask selfTask = new AsyncTask(rawData, uuid, customCallback);
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(selfTask);
        return ErrorCode.SUCCESS.getKey();

    }

    /**
     * targetIp is written by the resolver thread and read by run after the sleep. resCode carries
     * the outcome into both apiJson and the report's executeCode.
     */
    private class AsyncTask implements Runnable {
        LocalTaskParam rawData;
        String uuid;
        InetAddress targetIp;
        VmpCallback customCallback;
        int resCode = ErrorCode.SUCCESS.getKey();

        AsyncTask(LocalTaskParam rawData, String uuid, VmpCallback customCallback) {
            this.rawData = rawData;
            this.uuid = uuid;
            this.customCallback = customCallback;
        }

        @Override
        public void run() {
            JSONObject wrapJson = new JSONObject();
            JSONObject apiJson = new JSONObject();
            JSONObject dataJson = new JSONObject();
            // beginTime is taken before resolution, so executeTime always includes the two-second
            // wait.
            long beginTime = System.currentTimeMillis();
            int code;
            String msg = "";
            try {
                TransceiverManager.getInstance().refreshNetworkInfo();
                // resolve the host on a separate thread so a slow DNS lookup is bounded by the sleep below
                Thread inetAddressRunner = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            targetIp = InetAddress
                                    .getByName(host);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                inetAddressRunner.start();
                // The sleep is fixed, so each run takes at least two seconds even when resolution
                // finishes at once. If the thread is still alive, or targetIp stayed null because
                // getByName threw, the task reports ERROR_DATA_DNS_PARSE.
                Thread.sleep(2000);
                if (inetAddressRunner.isAlive() || targetIp == null) {
                    code = resCode = ErrorCode.ERROR_DATA_DNS_PARSE.getKey();
                    LogUtil.e(ConfigConsts.LOG_TAG, "parse host timeout or failed");
                    try {
                        apiJson.put("code", code);
                        // A DNS failure uses the same message text as a null ping result; only the
                        // code tells them apart, and data is an empty object.
                        apiJson.put("msg", "detect failed response:null");
                        apiJson.put("param", LocalTaskParam.generateJsonStr(rawData));
                        apiJson.put("data", dataJson);
                        apiJson.put("cmd", rawData.cmd);
                        wrapJson.put("localTaskApi", apiJson);
                        if (customCallback != null) {
                            customCallback.notifySystemInfo(wrapJson.toString());
                        }

                        long totalTime = System.currentTimeMillis() - beginTime;
                        // The report map flattens the same outcome into strings. invokeCode is
                        // always empty here, and executeResult is the dataJson text.
                        HashMap<String, String> result = new HashMap<String, String>();
                        result.put("type", rawData.type);
                        result.put("cmd", rawData.cmd);
                        result.put("name", rawData.name);
                        result.put("param", LocalTaskParam.generateJsonStr(rawData));
                        result.put("taskUuid", uuid);
                        result.put("invokeCode", "");
                        result.put("executeCode", resCode + "");
                        result.put("executeTime", totalTime + "");
                        result.put("executeResult", dataJson.toString());
                        ReportBase.report("localTaskApi", result);
                    } catch (Exception ee) {
                        LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exceptin:%s", ee.toString()));
                        ee.printStackTrace();
                    }

                    return;
                }
                // The payload is a zero-filled array of the validated size. The native call
                // receives the resolved numeric address rather than the host name.
                byte[] data = new byte[size];
                String resultStr = NativeManager.getInstance().ping(targetIp.getHostAddress(), data, count, interval, timeout);
                // A null native result is reported as ERROR_HTTP_RESP_NULL with empty data.
                if (resultStr == null) {
                    code = resCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                    LogUtil.e(ConfigConsts.LOG_TAG, "detect failed response:null");
                    try {
                        apiJson.put("code", code);
                        apiJson.put("msg", "detect failed response:null");
                        apiJson.put("param", LocalTaskParam.generateJsonStr(rawData));
                        apiJson.put("data", dataJson);
                        apiJson.put("cmd", rawData.cmd);
                        wrapJson.put("localTaskApi", apiJson);
                        if (customCallback != null) {
                            customCallback.notifySystemInfo(wrapJson.toString());
                        }

                        long totalTime = System.currentTimeMillis() - beginTime;
                        HashMap<String, String> result = new HashMap<String, String>();
                        result.put("type", rawData.type);
                        result.put("cmd", rawData.cmd);
                        result.put("name", rawData.name);
                        result.put("param", LocalTaskParam.generateJsonStr(rawData));
                        result.put("taskUuid", uuid);
                        result.put("invokeCode", "");
                        result.put("executeCode", resCode + "");
                        result.put("executeTime", totalTime + "");
                        result.put("executeResult", dataJson.toString());
                        ReportBase.report("localTaskApi", result);
                    } catch (Exception ee) {
                        LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exceptin:%s", ee.toString()));
                        ee.printStackTrace();
                    }

                    return;
                }

                // the native ping returns one rtt per probe separated by ';', "-1.000" marks a lost probe
                String[] realRtt = resultStr.split(";");
                float min = 0, max = 0, avg = 0, rtt = 0;
                int success = 0;
                // Empty tokens, such as the one after a trailing ';', and "-1.000" lost probes are
                // skipped. Any other token that Float.parseFloat cannot read throws and ends in
                // the Exception handler with ERROR_TASK_FAIL_UNKNOWN.
                for (String token : realRtt) {
                    if (token.length() < 1 || token.compareToIgnoreCase("-1.000") == 0) {
                        continue;
                    }
                    rtt = Float.parseFloat(token);
                    ++success;
                    // min == 0 means no value yet, so the first successful rtt always becomes min.
                    // For example, "12.5;-1.000;10.0;" gives success 2, min 10.0, max 12.5, and
                    // avg 22.5/2 = 11.25.
                    if (min > rtt || min == 0) {
                        min = rtt;
                    }
                    if (max < rtt) {
                        max = rtt;
                    }
                    avg += rtt;
                }
                if (success != 0) {
                    avg /= success;
                }
                // Loss uses integer division against the configured count: count 3 with success 2
                // gives (1*100)/3 = 33, reported as "33.0". checkParam keeps count at 1 or more.
                int lossRate = count != 0 ? ((count - success) * 100 / count) : 0;
                dataJson.put("ip", targetIp.getHostAddress());
                // raw_info swaps separators for spaces and trims, so "12.5;-1.000;" becomes "12.5
                // -1.000".
                dataJson.put("raw_info", resultStr.replaceAll(";", " ").trim());
                dataJson.put("min_rtt", String.valueOf(min));
                dataJson.put("max_rtt", String.valueOf(max));
                dataJson.put("avg_rtt", String.valueOf(avg));
                dataJson.put("pkg_loss_rate", String.valueOf((float) lossRate));
                dataJson.put("send_pkg", String.valueOf(count));
                dataJson.put("rece_pkg", String.valueOf(success));
                LogUtil.i(ConfigConsts.LOG_TAG, String.format("remote server response:%s", resultStr));

                try {
                    // On this path resCode is still SUCCESS and msg is empty.
                    apiJson.put("code", resCode);
                    apiJson.put("msg", msg);
                    apiJson.put("param", LocalTaskParam.generateJsonStr(rawData));
                    apiJson.put("data", dataJson);
                    apiJson.put("cmd", rawData.cmd);
                    wrapJson.put("localTaskApi", apiJson);
                    if (customCallback != null) {
                        customCallback.notifySystemInfo(wrapJson.toString());
                    }

                    long totalTime = System.currentTimeMillis() - beginTime;
                    HashMap<String, String> result = new HashMap<String, String>();
                    result.put("type", rawData.type);
                    result.put("cmd", rawData.cmd);
                    result.put("name", rawData.name);
                    result.put("param", LocalTaskParam.generateJsonStr(rawData));
                    result.put("taskUuid", uuid);
                    result.put("invokeCode", "");
                    result.put("executeCode", resCode + "");
                    result.put("executeTime", totalTime + "");
                    result.put("executeResult", dataJson.toString());
                    ReportBase.report("localTaskApi", result);
                } catch (Exception ee) {
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exceptin:%s", ee.toString()));
                    ee.printStackTrace();
                }

            } catch (Exception ex) {
                // Any Exception lands here, including InterruptedException from the sleep and
                // parse failures. It is reported with the exception text as msg and is not
                // rethrown, so the pool thread ends normally.
                code = resCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                msg = ex.toString();
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exceptin:%s\n", ex.toString()));
                try {
                    apiJson.put("code", code);
                    apiJson.put("msg", msg);
                    apiJson.put("param", LocalTaskParam.generateJsonStr(rawData));
                    apiJson.put("data", dataJson);
                    apiJson.put("cmd", rawData.cmd);
                    wrapJson.put("localTaskApi", apiJson);
                    if (customCallback != null) {
                        customCallback.notifySystemInfo(wrapJson.toString());
                    }

                    long totalTime = System.currentTimeMillis() - beginTime;
                    HashMap<String, String> result = new HashMap<String, String>();
                    result.put("type", rawData.type);
                    result.put("cmd", rawData.cmd);
                    result.put("name", rawData.name);
                    result.put("param", LocalTaskParam.generateJsonStr(rawData));
                    result.put("taskUuid", uuid);
                    result.put("invokeCode", "");
                    result.put("executeCode", resCode + "");
                    result.put("executeTime", totalTime + "");
                    result.put("executeResult", dataJson.toString());
                    ReportBase.report("localTaskApi", result);

                } catch (Exception ee) {
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exceptin:%s", ee.toString()));
                    ee.printStackTrace();
                }

                return;
            } catch (Throwable t) {
                // still report the task result before letting the error propagate
                try {
                    // resCode is not updated for a non-Exception throwable, so the reported code
                    // is whatever was last set, which is SUCCESS if nothing failed before it.
                    apiJson.put("code", resCode);
                    apiJson.put("msg", msg);
                    apiJson.put("param", LocalTaskParam.generateJsonStr(rawData));
                    apiJson.put("data", dataJson);
                    apiJson.put("cmd", rawData.cmd);
                    wrapJson.put("localTaskApi", apiJson);
                    if (customCallback != null) {
                        customCallback.notifySystemInfo(wrapJson.toString());
                    }

                    long totalTime = System.currentTimeMillis() - beginTime;
                    HashMap<String, String> result = new HashMap<String, String>();
                    result.put("type", rawData.type);
                    result.put("cmd", rawData.cmd);
                    result.put("name", rawData.name);
                    result.put("param", LocalTaskParam.generateJsonStr(rawData));
                    result.put("taskUuid", uuid);
                    result.put("invokeCode", "");
                    result.put("executeCode", resCode + "");
                    result.put("executeTime", totalTime + "");
                    result.put("executeResult", dataJson.toString());
                    ReportBase.report("localTaskApi", result);

                } catch (Exception ex) {
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exceptin:%s", ex.toString()));
                    ex.printStackTrace();
                }
                // Rethrowing from run() compiles because precise rethrow narrows t to the
                // unchecked throwables not caught above.
                throw t;
            }
        }
    }
}
