/*
 * Runs one signal pipe command task. The constructor copies the input map and pre-fills a result
 * map with every report key. checkParamValid screens the input, and executeTask fills those keys.
 * executeTask checks control-config switches and the OS level, then either turns SDK debug logging
 * on or off or passes the signal text to the game's registered callback as JSON. The code of each
 * outcome goes into errorCode. Once the try block is entered, its finally block writes event_code
 * and event_total_time on every exit.
 */
package com.belmeno.tgpatask.transceivertool.command.pipeline;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.command.TNetCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SignalPipeTask extends TNetCommandTask {
    /**
     * Keys that a failure path never reaches still appear in the result, as empty strings.
     * event_id is a new UUID for each task instance. data is copied into a new HashMap, so later
     * puts, such as the sensitiveInfo default, do not alter the caller's map.
     */
    public SignalPipeTask(String event_name, long task_id, String type, Map<String, String> data, String taskScene) {
        this.name = event_name;
        this.taskScene = taskScene;
        this.taskID = task_id;
        this.type = type;
        this.result = new HashMap<>();
        this.data = new HashMap<>();
        this.data.putAll(data);

        result.put("taskScene",taskScene);
        result.put("taskid", String.valueOf(task_id));
        result.put("event_id", CosSigUtil.getUUID());
        result.put("event_type", event_name);
        result.put("client_addr", "");
        result.put("network_type", "");
        result.put("signal_name", "");
        result.put("signal_time", "");
        result.put("signal_result", "");
        result.put("event_code", "");
        result.put("event_total_time", "");
    }

    @Override
    public boolean checkParamValid() {
        if (null == data) {
            return false;
        }

        if (!data.containsKey("type")) {
            return false;
        }

        if (!data.containsKey("signal") || data.get("signal") == null || data.get("signal").length() < 1 || data.get("signal").length() > 2048) {
            return false;
        }

        if (!data.containsKey("sensitiveInfo") || data.get("sensitiveInfo") == null) {
            data.put("sensitiveInfo", "");
        }

        return true;
    }

    /**
     * Devices below SDK level 21 are turned away with ERROR_OSVERSION_UNSUPPORT.
     */
    private boolean checkOSVerion() {
        return Build.VERSION.SDK_INT >= 21;
    }

    @Override
    public void executeTask() {

        // Taken before any check, so event_total_time covers the whole call, including early
        // returns inside the try.
        long startTimeStamp = System.currentTimeMillis();
        LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d Begin: msg=%s,startTimeStamp=%d", taskID, data.toString(), startTimeStamp));
        // This check runs before the try begins. On this return the finally block does not run, so
        // event_code and event_total_time stay empty in the result.
        if(!TransceiverManager.getInstance().getControlConfig().getSignalpipeAvailable())
        {
            LogUtil.d(tag, "[SignalPipeTask.executeTask] failed,callback func is closed");
            status = (TaskStatus.FAILED).getKey();
            errorCode = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
            return;
        }
        try {
            // The task's type must be in the released function list. On this return status keeps
            // its prior value, while the finally block still records errorCode as event_code.
            if(! TransceiverManager.getInstance().getControlConfig().getReleaseTaskFuncList().contains(this.type)){
                LogUtil.e(tag,String.format("forbidden task type %s",name));
                errorCode = (ErrorCode.ERROR_CONFIG_FUNC_CLOSE).getKey();
                return;
            }

            //检测系统是否支持
            if (!checkOSVerion()) {
                LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: CheckOSVerion fail", taskID));
                status = (TaskStatus.FAILED).getKey();
                errorCode = (ErrorCode.ERROR_OSVERSION_UNSUPPORT).getKey();
                return;
            }

            // The map returns null for a missing key. checkParamValid already rejects that case,
            // so this guard only matters when executeTask runs without that check.
            String signalCtx = data.get("signal");
            if (signalCtx == null) {
                LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: CheckContext fail", taskID));
                status = (TaskStatus.FAILED).getKey();
                errorCode = (ErrorCode.ERROR_AUTH_DECRYPT).getKey();
                return;
            }

            // Two fixed tokens, matched ignoring case, select opening or closing SDK debug
            // logging; any other signal goes to the game. signal_time measures only the open or
            // close call, not the checks before it.
            if(signalCtx.compareToIgnoreCase("D00QPGxYAdSXy67zRwv") == 0) {//sdk log
                LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:sdk openSDKLogMode execute begin ", taskID, signalCtx));
                long sdkMode_startTimeStamp = System.currentTimeMillis();
                int sdkModeResult = openSDKLogMode();
                result.put("signal_time", String.valueOf(System.currentTimeMillis() - sdkMode_startTimeStamp));
                LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:sdk openSDKLogMode execute end ", taskID, signalCtx));
                result.put("signal_result", String.valueOf(sdkModeResult));
                errorCode = ErrorCode.SUCCESS.getKey();
            } else if(signalCtx.compareToIgnoreCase("D99QmaNDQhsfTUJMkWj") == 0) {//sdk log
                LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:sdk closeSDKLogMode execute begin ", taskID, signalCtx));
                long sdkMode_startTimeStamp = System.currentTimeMillis();
                int sdkModeResult = closeSDKLogMode();
                result.put("signal_time", String.valueOf(System.currentTimeMillis() - sdkMode_startTimeStamp));
                LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:sdk closeSDKLogMode execute end ", taskID, signalCtx));
                result.put("signal_result", String.valueOf(sdkModeResult));
                errorCode = ErrorCode.SUCCESS.getKey();
            } else {//call game
                // With no callback registered, the task still ends as DONE, with both
                // signal_result and event_code set to ERROR_PROCESS_NO_CMD.
                if(null == TransceiverManager.getInstance().signalPipeCallback) {
                    LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d Fail:game callback unregisted ", taskID));
                    result.put("signal_time", "0");
                    result.put("signal_result", ErrorCode.ERROR_PROCESS_NO_CMD.getKeyStr());
                    errorCode = ErrorCode.ERROR_PROCESS_NO_CMD.getKey();
                } else {
                    LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:game callback execute begin ", taskID, signalCtx));
                    long modeStartTimeStamp = System.currentTimeMillis();
                    // The signal is wrapped as {"signalpipe": signal} and passed to
                    // notifySystemInfo. The callback's return code becomes signal_result, while
                    // errorCode reports SUCCESS whatever that code is.
                    JSONObject jsobj = new JSONObject();
                    jsobj.put("signalpipe",signalCtx);
                    int retCode = TransceiverManager.getInstance().signalPipeCallback.notifySystemInfo(jsobj.toString());
                    errorCode = ErrorCode.SUCCESS.getKey();

                    result.put("signal_time", String.valueOf(System.currentTimeMillis() - modeStartTimeStamp));
                    LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:game callback execute end ", taskID, signalCtx));
                    result.put("signal_result", String.valueOf(retCode));
                    errorCode = ErrorCode.SUCCESS.getKey();
                }
            }

            // Only the paths that reach DONE fill these three fields; earlier returns and
            // exceptions leave them empty.
            result.put("client_addr", TransceiverManager.getInstance().localIp4);
            result.put("network_type", TransceiverManager.getInstance().netaccesstype);
            result.put("signal_name", signalCtx);
            status = (TaskStatus.DONE).getKey();
            return;
        } catch (Exception e) {
            // Any exception in the try, including one thrown by the callback or by JSONObject.put,
            // marks the task FAILED with the unknown-failure code. The finally block then records
            // that code.
            status = (TaskStatus.FAILED).getKey();
            errorCode = (ErrorCode.ERROR_TASK_FAIL_UNKNOWN).getKey();
            LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d Fail:%s ", taskID, e.toString()));
        } finally {
            LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d End ", taskID));
            // Runs on every exit from the try, so event_code mirrors whichever errorCode was set
            // last.
            result.put("event_code", String.valueOf(errorCode));

            long eventEndTimeStamp = System.currentTimeMillis();
            result.put("event_total_time", String.valueOf(eventEndTimeStamp - startTimeStamp));
        }
    }

    /**
     * Builds the path <external files dir>/ENQSDK/vmpdebug.log, creates the directory and file,
     * and raises LogUtil's level to VERBOSE if LogUtil.checkDebugLogFile accepts the file. It
     * returns ERROR_DATA_INIT_INVALID without an app context and ERROR_SYSTEM_IO if any step
     * throws. Otherwise it returns SUCCESS, even when the level was not raised.
     */
    private int openSDKLogMode() {
        Context mTargetContext = TransceiverManager.getInstance().getAppContext();
        if (null != mTargetContext) {
            try {

                final String logFilePathDir = FileUtil.getExFileDir(mTargetContext);
                final String logFile = "vmpdebug.log";
                final String debugLogFile = String.format("%s/%s/%s", logFilePathDir, "ENQSDK", logFile);

                final String debugLogDir = String.format("%s/%s/", logFilePathDir, "ENQSDK");
                // The directory is created first so that the file can then be created inside it.
                FileUtil.createDirs(debugLogDir);
                FileUtil.createFile(debugLogFile);

                if (LogUtil.checkDebugLogFile(debugLogFile)) {
                    LogUtil.d(tag, "found log file. logfile path: " + debugLogFile);
                    LogUtil.setLevel(Log.VERBOSE);
                }

            } catch (Exception ex) {
                LogUtil.e(tag, ex.toString());
                return ErrorCode.ERROR_SYSTEM_IO.getKey();
            }
        } else {
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }

        LogUtil.i(tag, "开启SDK日志模式成功");
        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * Deletes the same log file that openSDKLogMode creates, if it exists, then calls
     * LogUtil.closeAllLogMode. The delete result is only logged, so a failed delete still returns
     * SUCCESS. A missing app context gives ERROR_DATA_INIT_INVALID, and any exception gives
     * ERROR_SYSTEM_IO.
     */
    private int closeSDKLogMode() {
        Context mTargetContext = TransceiverManager.getInstance().getAppContext();
        if (null != mTargetContext) {
            try {
                final String logFilePathDir = FileUtil.getExFileDir(mTargetContext);
                final String logFile = "vmpdebug.log";
                final String debugLogFile = String.format("%s/%s/%s", logFilePathDir, "ENQSDK", logFile);
                File file = new File(debugLogFile);
                if(file.exists()){
                    boolean ret = file.delete();
                    LogUtil.v(tag, String.valueOf(ret));
                }

                LogUtil.closeAllLogMode();
                Log.i(tag, "关闭SDK日志模式成功");
                return ErrorCode.SUCCESS.getKey();

            } catch (Exception ex) {
                LogUtil.e(tag, ex.toString());
                return ErrorCode.ERROR_SYSTEM_IO.getKey();
            }
        } else {
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
    }
}
