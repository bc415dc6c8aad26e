/*
 * Checks that a requested file lies under this app's package directory, then on a pooled thread
 * asks a remote server for upload credentials, zips the file and PUTs the archive to the host the
 * server named. exceuteLocalTask runs checkParam synchronously and returns its error code without
 * starting any work; otherwise it hands an AsyncTask to the cached executor and returns SUCCESS at
 * once. AsyncTask.run walks a chain of steps where any failure sets resCode and msg and stops the
 * chain. Its finally block always builds the result JSON, passes it to the callback if there is
 * one, and reports it. parserData fills cosAuthCode and cosHost from the server reply through
 * TaskConfig, and the PUT uses them, so that parse must succeed first.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.CustomPipeReq;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFile implements ILocalTask {
    /**
     * Carries one upload request. resCode starts at SUCCESS and only the failure paths change it,
     * so a run that reaches a 200 PUT reports SUCCESS without setting it again.
     */
    private static class AsyncTask implements Runnable {
        private LocalTaskParam rawData;
        private String uuid;
        private VmpCallback customPipeCallback;
        private String urlPath;
        private int resCode = ErrorCode.SUCCESS.getKey();
        private String cosAuthCode;
        private String cosHost;

        AsyncTask(String urlString, LocalTaskParam userRequest, String seq, VmpCallback callback) {
            urlPath = urlString;
            rawData = userRequest;
            uuid = seq;
            customPipeCallback = callback;
        }

        /**
         * Returns true only when the reply parses, its code is 0, and its data holds authCodes and
         * cosHost of at least two characters each. A one-character host fails, while a
         * five-character host passes and gains the https scheme.
         */
        private boolean parserData(String rawRunRulesCfg) {
            if (rawRunRulesCfg == null) {
                return false;
            }

            try {
                TaskConfig runRules = new TaskConfig();
                JSONObject rawJson = new JSONObject(rawRunRulesCfg);
                if (!runRules.parseJson(rawJson)) {
                    return false;
                }

                // Any non-zero server code is a refusal; errmsg is parsed but never examined here.
                if (runRules.code != 0) {
                    return false;
                }

                cosAuthCode = runRules.data.get("authCodes");
                cosHost = runRules.data.get("cosHost");
                if (cosAuthCode == null
                        || cosAuthCode.length() < 2
                        || cosHost == null
                        || cosHost.length() < 2) {
                    return false;
                }
                // The server sends a bare host name, so the scheme is added here to give putFile a
                // full URL.
                cosHost = String.format("https://%s", cosHost);

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        public void run() {
            // systemJson wraps the localTaskApi object, which in turn holds the data object with
            // the result string.
            JSONObject systemJson = new JSONObject();
            JSONObject mLocalTaskApi = new JSONObject();
            JSONObject data = new JSONObject();
            long startTime = System.currentTimeMillis();
            String msg = "";
            // When started from exceuteLocalTask, this filename has already passed checkParam: it
            // is non-null, at least two characters long and under the package path.
            String logName = rawData.param.get("filename");

            try {
                // This loop runs once. Each break skips the remaining steps and falls through to
                // the finally block with the resCode and msg set just before it.
                do {
                    if (!FileUtil.checkFileExsits(logName)) {
                        LogUtil.e(ConfigConsts.LOG_TAG, "src file is not existed");
                        resCode = ErrorCode.ERROR_SYSTEM_NO_FILE.getKey();
                        msg = "src file is not existed";
                        break;
                    }

                    // The copy lets filesize and md5 be added without altering rawData.param,
                    // which is serialized unchanged into both the callback and the report.
                    HashMap<String, String> requestRawData = new HashMap<>(rawData.param);
                    requestRawData.put("filesize", String.valueOf(FileUtil.getFileSize(logName)));
                    requestRawData.put("md5", CosSigUtil.getFileMD5(logName));
                    TransceiverManager.getInstance().refreshNetworkInfo();

                    CustomPipeReq sdkData = new CustomPipeReq(requestRawData);
                    String requestData = sdkData.generatePostParam();
                    if (requestData == null) {
                        LogUtil.e(ConfigConsts.LOG_TAG, "generate requestData failed");
                        resCode = ErrorCode.ERROR_PARAM_REQ_INVALID.getKey();
                        msg = "generate requestData failed";
                        break;
                    }
                    LogUtil.i(ConfigConsts.LOG_TAG, String.format("request remote server Data:%s", requestData));

                    // The token request gets a 1 s connect and a 3 s read timeout, tighter than
                    // the 3 s and 3 s used for the file PUT below.
                    HttpUtil request = new HttpUtil();
                    request.setmConnectTimeout(1 * 1000);
                    request.setmReadTimeout(3 * 1000);
                    String rawResponse = request.post(urlPath, requestData);
                    if (rawResponse == null) {
                        LogUtil.e(ConfigConsts.LOG_TAG, "remote server response:null");
                        resCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                        msg = "no response from remote svr";
                        break;
                    }
                    // the response carries the COS auth codes, so only its length is logged
                    LogUtil.i(ConfigConsts.LOG_TAG, String.format("remote server response length:%d", rawResponse.length()));

                    if (!parserData(rawResponse)) {
                        LogUtil.e(ConfigConsts.LOG_TAG, "remote server invalid response");
                        resCode = ErrorCode.ERROR_HTTP_RESP_INVALID.getKey();
                        msg = "invalid response";
                        break;
                    }

                    // The archive is staged in the app's external files directory under
                    // ENQSDK/upload, created here if it is absent.
                    String workDir = FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext());
                    workDir = String.format("%s/%s", workDir, "ENQSDK/upload");
                    boolean ret = FileUtil.createDirs(workDir);
                    if (!ret) {
                        LogUtil.e(ConfigConsts.LOG_TAG, "create dir failed");
                        resCode = ErrorCode.ERROR_SYSTEM_NO_FILE.getKey();
                        msg = "create dir failed";
                        break;
                    }

                    // The archive name is keyed by the task uuid so parallel tasks write separate
                    // files. A leftover file with the same uuid aborts the task rather than being
                    // overwritten.
                    String zipFile = String.format("%s/uploadFile_%s.zip", workDir, uuid);
                    if (FileUtil.checkFileExsits(zipFile)) {
                        LogUtil.e(ConfigConsts.LOG_TAG, "zipfile has been existed");
                        msg = "create dir failed";
                        resCode = ErrorCode.ERROR_SYSTEM_IO.getKey();
                        break;
                    }

                    if (!FileUtil.compress(logName, zipFile)) {
                        LogUtil.e(ConfigConsts.LOG_TAG, "zipfile has been existed");
                        resCode = ErrorCode.ERROR_SYSTEM_IO.getKey();
                        msg = "create dir failed";
                        break;
                    }

                    HttpUtil cos = new HttpUtil();
                    cos.setmReadTimeout(3 * 1000);
                    cos.setmConnectTimeout(3 * 1000);
                    int putRet = cos.putFile(cosHost, cosAuthCode, zipFile);
                    // The archive is deleted right after putFile returns, whatever status it
                    // returned, so nothing stays staged after a completed PUT.
                    FileUtil.deleteFile(zipFile);

                    // putFile's result is mapped as follows: 0 means no response, 200 means
                    // success, and any other value, such as 403 or 500, is reported as an auth
                    // failure.
                    if (putRet == 0) {
                        msg = "cosServer resp is null";
                        LogUtil.d(ConfigConsts.LOG_TAG, msg);
                        resCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                        break;
                    } else if (putRet == 200) {
                        LogUtil.d(ConfigConsts.LOG_TAG, "uplod file to cos, ok");
                        break;
                    } else {
                        LogUtil.e(ConfigConsts.LOG_TAG, "cosServer response: auth fail");
                        resCode = ErrorCode.ERROR_AUTH_COS.getKey();
                        msg = "cosServer response: auth fail";
                        break;
                    }

                } while (false);

            } catch (Exception ex) {
                resCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                msg = ex.toString();
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", ex.toString()));
            } finally {

                // The callback receives {"localTaskApi":{code,msg,param,data:{result},cmd}}. code
                // holds resCode as an int, while data.result holds the same value as a string.
                try {
                    data.put("result", String.valueOf(resCode));
                    mLocalTaskApi.put("code", resCode);
                    mLocalTaskApi.put("msg", msg);
                    mLocalTaskApi.put("param", LocalTaskParam.generateJsonStr(rawData));
                    mLocalTaskApi.put("data", data);
                    mLocalTaskApi.put("cmd", rawData.cmd);
                    systemJson.put("localTaskApi", mLocalTaskApi);
                    if (customPipeCallback != null) {
                        customPipeCallback.notifySystemInfo(systemJson.toString());
                    }

                    // report info
                    long exeTime = System.currentTimeMillis() - startTime;
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("type", rawData.type);
                    dataMap.put("cmd", rawData.cmd);
                    dataMap.put("name", rawData.name);
                    dataMap.put("param", LocalTaskParam.generateJsonStr(rawData));
                    dataMap.put("taskUuid", uuid);
                    dataMap.put("invokeCode", "");
                    dataMap.put("executeCode", String.valueOf(resCode));
                    dataMap.put("executeTime", String.valueOf(exeTime));
                    dataMap.put("executeResult", data.toString());
                    ReportBase.report("localTaskApi", dataMap);
                } catch (Exception e) {
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirrors the server reply of code, errmsg and a flat data object. code starts at -1, so an
     * instance whose parse failed still reads as a refusal.
     */
    static class TaskConfig {
        int code = -1;              // 错误码
        String message = "";        // 描述
        HashMap<String, String> data = new HashMap<>();

        boolean parseJson(JSONObject json) {
            try {
                // A missing code, errmsg or data key throws JSONException, which makes parseJson
                // return false.
                code = json.getInt("code");
                message = json.getString("errmsg");
                JSONObject obj = json.getJSONObject("data");

                // Every key in data whose value is not null is copied. Null values are left out,
                // so data.get returns null for them and parserData's null checks reject the reply.
                Iterator iterator = obj.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (!obj.isNull(key)) {
                        data.put(key, obj.getString(key));
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
                return false;
            }

            return true;
        }
    }


    @Override
    public int checkParam(HashMap<String, String> param) {
        // 1.check input
        int ret = ErrorCode.SUCCESS.getKey();
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "please init first");
            ret = ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        } else if (param.get("filename") == null || param.get("filename").length() < 2) {
            LogUtil.e(ConfigConsts.LOG_TAG, "no filename");
            ret = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        } else if (!isInPackagePath(param.get("filename"), TransceiverManager.getInstance().getAppContext().getPackageName())) {
            ret = ErrorCode.ERROR_PRIVATE_FILE.getKey();
            LogUtil.e(ConfigConsts.LOG_TAG, "can not upload other app data");
        }

        return ret;
    }

    /**
     * Canonicalizes the path, resolving ".." and symbolic links, then splits it on the separator.
     * It returns true if any segment equals the package name exactly. For example,
     * /data/user/0/<pkg>/files/a.log matches, while /sdcard/<pkg>.bak/a.log does not, since that
     * segment only starts with the name. An IOException returns false.
     */
    private static boolean isInPackagePath(String fileName, String packageName) {
        try {
            String path = new File(fileName).getCanonicalPath();
            for (String part : path.split(Pattern.quote(File.separator))) {
                if (part.equals(packageName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
        }
        return false;
    }

    @Override
    public int exceuteLocalTask(LocalTaskParam rawData, String uuid, VmpCallback customPipe) {
        // Invalid input is rejected synchronously with its error code. No thread starts, so the
        // callback is not invoked.
        int ret = checkParam(rawData.param);
        if (ret != ErrorCode.SUCCESS.getKey()) {
            return ret;
        }

        // execute task
        String urlString = String.format("https://%s/%s", TransceiverManager.getInstance().getBaseConfig().getHost(), "enq/getfiletoken");
        AsyncTask asyncTask = new AsyncTask(urlString, rawData, uuid, customPipe);
        // SUCCESS here only means the task was queued. The upload's outcome arrives later through
        // the callback and the report.
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(asyncTask);

        return ErrorCode.SUCCESS.getKey();
    }
}
