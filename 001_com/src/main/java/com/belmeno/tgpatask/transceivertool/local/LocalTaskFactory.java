/*
 * Entry point for local tasks given as JSON text. start2Execute parses the text into a
 * LocalTaskParam, and executeTypeTask gives each call a fresh UUID and picks the general or
 * monitor executor by taskType. Any result other than SUCCESS, including a parse failure, is sent
 * back to the game through the callback by reportTaskExecuteResult2Game. On success nothing is
 * sent from this class.
 */
package com.belmeno.tgpatask.transceivertool.local;

import android.util.Log;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.util.Locale;

import org.json.JSONObject;

public class LocalTaskFactory {
    /**
     * Every Throwable is caught, so a failure in UUID creation or in an executor becomes a FAILED
     * result instead of reaching the caller. The method never returns null.
     */
    private static LocalTaskResult executeTypeTask(LocalTaskParam taskParam, VmpCallback customPipeCallback) {
        LocalTaskResult taskResult;

        try {
            // A new UUID is generated per call and passed to the chosen executor.
            String uuid = CosSigUtil.getUUID();

            if (taskParam.taskType == LocalTaskType.TASK) {
                taskResult = (new LocalTaskGeneralExecutor(taskParam, uuid, customPipeCallback)).executeTask();
            }
            else if (taskParam.taskType == LocalTaskType.MONITOR){
                taskResult = (new LocalTaskMonitorExecutor(taskParam, uuid, customPipeCallback)).executeTask();
            }
            else {
                // This is the branch for any other type. A null taskType fails both comparisons,
                // and getType() then throws here, which the catch turns into FAILED.
                taskResult = new LocalTaskResult(ErrorCode.ERROR_PARAM_TASK_INVALID,
                        "check local task data type error! type: " + taskParam.taskType.getType());
            }
        }
        catch (Throwable throwable) {
            LogUtil.i(ConfigConsts.LOG_TAG, "call localTask exception");
            taskResult = new LocalTaskResult(ErrorCode.FAILED, "call localTask exception");
            throwable.printStackTrace();
        }

        return  taskResult;
    }

    /**
     * Sends failures straight to the game, in the shape of every other task result; "data" is
     * always empty. A null callback throws inside the try, so
     * nothing is delivered.
     */
    private static void reportTaskExecuteResult2Game(LocalTaskResult taskResult, LocalTaskParam taskParam, String rawTaskData, VmpCallback customPipeCallback) {
        try {
            LogUtil.i(ConfigConsts.LOG_TAG, String.format(Locale.ENGLISH, "call localTask done, errorCode=%d, %s",
                    taskResult.errorCode.getKey(), taskResult.errorDesc));

            JSONObject localTaskApiObject = new JSONObject();
            localTaskApiObject.put("code", taskResult.errorCode.getKey());
            localTaskApiObject.put("msg", taskResult.errorDesc);
            // param carries the raw input text rather than a re-serialized object, so even
            // unparsable input is echoed back unchanged.
            localTaskApiObject.put("param", rawTaskData);
            localTaskApiObject.put("cmd", taskParam.cmd);
            // On the parse-failure path, cmd and taskType come from a LocalTaskParam that never
            // parsed successfully.
            localTaskApiObject.put("type", taskParam.taskType);
            localTaskApiObject.put("data", new JSONObject());

            JSONObject taskExecuteResultObject = new JSONObject();
            taskExecuteResultObject.put("localTaskApi", localTaskApiObject);
            customPipeCallback.notifySystemInfo(taskExecuteResultObject.toString());
        }
        catch (Throwable throwable) {
            Log.e(ConfigConsts.LOG_TAG, "make report data for game exception!");
            throwable.printStackTrace();
        }
    }

    public static void start2Execute(String taskData, VmpCallback customPipeCallback) {
        LocalTaskParam taskParam = new LocalTaskParam();
        if (taskParam.parseJson(taskData)) {
            LocalTaskResult taskResult = executeTypeTask(taskParam, customPipeCallback);
            // Only failures are forwarded from here. Successful executions leave delivery to the
            // executor that ran them.
            if (taskResult.errorCode != ErrorCode.SUCCESS)
                reportTaskExecuteResult2Game(taskResult, taskParam, taskData, customPipeCallback);
        }
        else {
            // Parse failures skip the executors and are reported as ERROR_PARAM_TASK_INVALID.
            LocalTaskResult taskResult = new LocalTaskResult(ErrorCode.ERROR_PARAM_TASK_INVALID,
                    "parse local task data to json error!");
            reportTaskExecuteResult2Game(taskResult, taskParam, taskData, customPipeCallback);
        }
    }
}
