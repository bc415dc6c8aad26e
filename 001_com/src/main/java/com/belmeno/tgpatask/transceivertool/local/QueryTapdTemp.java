/*
 * Runs a local task that sends the task's parameters, encrypted, to a remote endpoint and passes
 * the outcome back to the game through a callback. exceuteLocalTask validates the parameters
 * synchronously, builds the endpoint URL from the configured host, and hands a Runnable to a
 * cached thread pool. On the worker thread, run makes up to three request attempts, each
 * encrypting the payload with a fresh AES key that is itself RSA-encrypted. In every case, run's
 * finally block then builds a JSON report, optionally shows a toast on the main thread, and
 * invokes the callback.
 */
package com.belmeno.tgpatask.transceivertool.local;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.CustomPipeReq;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.util.AESUtil;
import com.belmeno.tgpatask.transceivertool.util.AppUtil;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.RSAUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryTapdTemp implements ILocalTask {

    /**
     * Requires both an application context in TransceiverManager and a "testerName" entry; any
     * other keys in the map are not checked here.
     */
    @Override
    public int checkParam(HashMap<String, String> params) {
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }

        // A key mapped to a null value fails the same way as a missing key, because HashMap.get
        // returns null for both.
        if (params.get("testerName") == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "param field is not matched! ple check testerName!");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * A validation error is returned directly and the callback is never invoked. On success,
     * SUCCESS is returned at once and the real result arrives later through the callback from a
     * pool thread.
     */
    @Override
    public int exceuteLocalTask(final LocalTaskParam localParam, final String localTaskId,
                                final VmpCallback callback) {
        int errorCode = checkParam(localParam.param);
        if (ErrorCode.SUCCESS.getKey() != errorCode) {
            return errorCode;
        }

        String urlPath = String.format("https://%s/%s", TransceiverManager.getInstance().getBaseConfig().getHost(),
                "task/query_tapd_template");
        AsyncTask asyncTask = new AsyncTask(urlPath, localParam, localTaskId, callback);
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(asyncTask);
        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * Per-task state holder: its fields are written during the retries in run and read afterwards
     * by the reporting step, all on the same worker thread.
     */
    private static class AsyncTask implements Runnable {

        private String urlPath;
        private LocalTaskParam localParam;
        /**
         * Assigned on every path through run before the finally block reads it: the failure
         * result, the success result, or the exception result.
         */
        private LocalTaskResult taskExecuteResult;
        private long taskExecuteTime = 0;
        /**
         * Reused across retries; each attempt overwrites both keys, so only the latest encrypted
         * key and payload are sent.
         */
        private HashMap<String, String> paramEncrypt = new HashMap<>();
        private String uuid;
        private String responseData;
        private VmpCallback customPipeCallback;

        public AsyncTask(String urlPath, LocalTaskParam localParam, String localTaskId,
                         VmpCallback callback) {
            this.urlPath = urlPath;
            this.localParam = localParam;
            this.uuid = localTaskId;
            this.customPipeCallback = callback;
        }


        private static String getPubKey(){
            return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDyN9OexXciliWw+i91RbTh/OWL1Jp4p842R+h8eTJfp/3f78sKbggAJv3pcuQRmsOj5f+8MqvlCuCrykySN/S4ugKiSEHveZS7oGAsRSLW9aPpYNe9xcfCB7CegJJop9VOq6mbLSDBlF0maHCS0eszDFTY5joKnVycZ7gW0KDryQIDAQAB";
        }

        /**
         * Returns the raw response body, or null when the POST parameters cannot be built. The
         * ERROR_PARAM_REQ_INVALID result it stores is later replaced by run, because
         * getTempsFromCos then reports FAILED.
         */
        private String tryGetCosInfo() throws Exception{
            // Payload nesting: the outer object holds "appid" and "param", where "param" is the
            // inner object (task params, cmd, type, name) serialized to a string rather than
            // embedded as JSON.
            JSONObject param = new JSONObject(localParam.param);
            JSONObject innerParam = new JSONObject();
            innerParam.put("param", param);
            innerParam.put("cmd", localParam.cmd);
            innerParam.put("type", localParam.type);
            innerParam.put("name", localParam.name);
            JSONObject eventData = new JSONObject();
            eventData.put("appid", AppUtil.getGamePackageName());
            eventData.put("param", innerParam.toString());
            // A new symmetric key per attempt; the server receives it RSA-encrypted as
            // "encrypted_key" alongside the AES-encrypted "event_data".
            String aesKey = prepareReportKey();
            String encryptKey = RSAUtil.encrypt(aesKey, getPubKey());
            String eventDataEncrypt = AESUtil.encryptToBase64(eventData.toString(), aesKey);
            paramEncrypt.put("encrypted_key", encryptKey);
            paramEncrypt.put("event_data", eventDataEncrypt);

            CustomPipeReq customPipeReq = new CustomPipeReq(paramEncrypt);
            String requestData = customPipeReq.generatePostParam();
            if (null == requestData) {
                LogUtil.e(ConfigConsts.LOG_TAG, "generate requestData failed");
                taskExecuteResult = new LocalTaskResult(ErrorCode.ERROR_PARAM_REQ_INVALID,
                        "generate requestData failed");
                return null;
            }

            LogUtil.i(ConfigConsts.LOG_TAG, String.format("request remote server Data: %s",
                    requestData));

            // The timeouts are passed as 1000 for connect and 3000 for read.
            HttpUtil httpUtil = new HttpUtil();
            httpUtil.setmConnectTimeout(1000);
            httpUtil.setmReadTimeout(3000);
            return httpUtil.post(urlPath, requestData);
        }

        /**
         * refreshNetworkInfo runs once before all attempts, not before each retry.
         */
        private LocalTaskResult getTempsFromCos() throws JSONException {
            TransceiverManager.getInstance().refreshNetworkInfo();
            // Up to three attempts. A null response, an exception from building or sending the
            // request, or a response whose code is not SUCCESS each moves on to the next attempt.
            for(int i = 0; i < 3; i++) {
                // Cleared first so a previous attempt's body is not mistaken for this attempt's
                // result when tryGetCosInfo throws.
                responseData = null;
                try {
                    responseData = tryGetCosInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == responseData) {
                    LogUtil.d(ConfigConsts.LOG_TAG, "get tapd cos token response null! times:" + (i+1));
                } else {
                    // On success, responseData keeps this body, and the reporting step later reads
                    // its "data" field.
                    if (parseResponse()) {
                        LogUtil.i(ConfigConsts.LOG_TAG, String.format("remote server response: %s", responseData));
                        return new LocalTaskResult(ErrorCode.SUCCESS, "Request cos succeed!");
                    } else {
                        LogUtil.d(ConfigConsts.LOG_TAG, String.format("remote server response: %s", responseData));
                        continue;
                    }
                }
            }
            // After three failed attempts, responseData holds the last non-null body if one was
            // received, or null otherwise.
            return new LocalTaskResult(ErrorCode.FAILED, "Request cos failed!");
        }

        /**
         * Treats the response as successful only when its "code" field, read as a string and
         * parsed to an int, equals the SUCCESS key; malformed JSON or a missing "code" counts as
         * failure.
         */
        private boolean parseResponse() {
            LogUtil.i(ConfigConsts.LOG_TAG, String.format("remote server response: %s", responseData));
            try {
                JSONObject responseJson = new JSONObject(responseData);
                int code = Integer.parseInt(responseJson.getString("code"));
                if (ErrorCode.SUCCESS.getKey() != code) {
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Builds a 32-character key by drawing each character uniformly from a 36-character
         * lowercase alphanumeric alphabet; nextInt(36) yields 0 to 35, so for example 10 selects
         * 'a'.
         */
        private static String prepareReportKey() {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                int number = random.nextInt(36);
                sb.append("0123456789abcdefghijklmnopqrstuvwxyz".charAt(number));
            }
            return sb.toString();
        }

        /**
         * Resulting shape:
         * {"localTaskApi":{"data":{"result":code},"code":code,"msg":desc,"param":[...],"cmd":cmd}},
         * with "param" present only when the response's data parses as an array.
         */
        private void reportTaskExecuteResult2Game() {
            try {
                // The toast is controlled by a control-config flag; the callback below is invoked
                // regardless of that flag.
                if (TransceiverManager.getInstance().getControlConfig().getLocalTaskShowToastAvailable()) {
                    //toast code result
                    showTaskExecuteResultByToast(taskExecuteResult);
                }

                //build game response json
                JSONObject jsonBody = new JSONObject();
                JSONObject resultJson = new JSONObject();
                JSONObject localTaskApiJson = new JSONObject();
                // The same error-code string is placed both in data.result and in the top-level
                // code field.
                resultJson.put("result", taskExecuteResult.errorCode.getKeyStr());
                localTaskApiJson.put("data", resultJson);
                localTaskApiJson.put("code", taskExecuteResult.errorCode.getKeyStr());
                localTaskApiJson.put("msg", taskExecuteResult.errorDesc);

                // The reply's "data" field must hold a JSON array encoded as a string. If it does
                // not, or responseData is null after failed attempts, "param" is left out and the
                // callback is still invoked with the result code.
                try {
                    JSONObject jsonObj = new JSONObject(responseData);
                    String data = jsonObj.getString("data");
                    JSONArray param = new JSONArray(data);
                    localTaskApiJson.put("param", param);
                } catch (Exception e) {
                    Log.e(ConfigConsts.LOG_TAG, "parse response data for game failed!");
                }

                localTaskApiJson.put("cmd", localParam.cmd);
                jsonBody.put("localTaskApi", localTaskApiJson);

                Log.i(ConfigConsts.LOG_TAG, "reportTaskExecuteResult2Game jsonData:" + jsonBody);

                //notify to game
                if (null != customPipeCallback) {
                    // Runs on the pool thread, not the main thread. Any exception while building
                    // the report is caught below, in which case the callback is not invoked.
                    customPipeCallback.notifySystemInfo(jsonBody.toString());
                }

            } catch (Exception e) {
                Log.e(ConfigConsts.LOG_TAG, "make report data for game exception!");
            }
        }

        /**
         * Run and report execute on a worker thread, so the toast is posted to the main looper,
         * where Android requires UI work to happen.
         */
        private void showTaskExecuteResultByToast(final LocalTaskResult taskResult) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String content = String.format(Locale.ENGLISH, "tapd result: %d, desc: %s",
                            taskResult.errorCode.getKey(), taskResult.errorDesc);
                    Toast.makeText(TransceiverManager.getInstance().getAppContext(), content, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void run() {
            long beginTime = System.currentTimeMillis();

            try {
                LocalTaskResult localTaskResult = getTempsFromCos();
                // On failure, the result from getTempsFromCos is kept as is; the finally block
                // still reports it.
                if (localTaskResult.errorCode != ErrorCode.SUCCESS) {
                    taskExecuteResult = localTaskResult;
                    return;
                }
                LogUtil.d(ConfigConsts.LOG_TAG, "pass parameters to cos success!");

                // update task result
                taskExecuteResult = new LocalTaskResult(ErrorCode.SUCCESS,
                        "execute tapd template query task successfully!");

            } catch (Exception e) {
                // Covers unexpected exceptions such as a JSONException escaping getTempsFromCos,
                // and reports them with the exception text as the description.
                taskExecuteResult = new LocalTaskResult(ErrorCode.ERROR_TASK_FAIL_UNKNOWN, e.toString());
            } finally {
                // Runs after both the early return and the exception path, so each task execution
                // produces exactly one report attempt.
                try {
                    taskExecuteTime = System.currentTimeMillis() - beginTime;

                    LogUtil.d(ConfigConsts.LOG_TAG, "execute task for tapd finished! code: "
                            + taskExecuteResult.errorCode.getKeyStr() + " , desc: " + taskExecuteResult.errorDesc);
                    LogUtil.d(ConfigConsts.LOG_TAG, "execute task for tapd finished! total time: "
                            + taskExecuteTime);

                    //report task result to game
                    reportTaskExecuteResult2Game();

                } catch (Exception e) {
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
                    e.printStackTrace();
                }
            }

        }
    }
}
