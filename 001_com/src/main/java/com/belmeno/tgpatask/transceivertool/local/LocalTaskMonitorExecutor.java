/*
 * Handles monitor-type local tasks. Two config gates are checked first: monitoring must be on, and
 * this command must be in the enabled list. Then ICMP or PING start or stop the NetLatencyMonitor
 * singleton, and UDP does the same for UdpMonitor. The resulting integer code is mapped to an
 * ErrorCode, reported to the cloud and returned.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.util.Locale;

public class LocalTaskMonitorExecutor extends LocalTaskBaseExecutor {

    public LocalTaskMonitorExecutor(LocalTaskParam taskParam, String uuid, VmpCallback customPipeCallback) {
        super(taskParam, uuid, customPipeCallback);
    }

    @Override
    public LocalTaskResult executeTask() {
        if (!TransceiverManager.getInstance().getControlConfig().getLocalMonitorAvailable()) {
            LogUtil.i(ConfigConsts.LOG_TAG, "localMonitorApi 功能未打开");
            // Both gate rejections return before reportTaskExecuteResult2Cloud, so closed-config
            // cases go only to the factory, not to the cloud.
            return new LocalTaskResult(ErrorCode.ERROR_CONFIG_FUNC_CLOSE, "config func is closed");
        }
        LocalTaskCMD taskCMD = mLocalParam.taskCMD;

        // The command is matched by its getCMD string against the enabled list. A null taskCMD
        // throws here, and the factory's catch turns it into FAILED.
        if (!TransceiverManager.getInstance().getControlConfig().getLocalMonitorFuncList().contains(taskCMD.getCMD())) {
            LogUtil.i(ConfigConsts.LOG_TAG, String.format("localMonitorApi %s 功能未打开", taskCMD.getCMD()));
            return new LocalTaskResult(ErrorCode.ERROR_CONFIG_FUNC_CLOSE, "config is ok, but this func is closed");
        }

        int invokeCode;

        switch (taskCMD) {
            case ICMP:
            // ICMP falls through to PING, so both drive the same latency monitor.
            case PING : {
                String action = mLocalParam.action;

                // The action is matched ignoring case, so "START" works. Any other value gives
                // ERROR_PARAM_TASK_INVALID, and a null action throws.
                if (action.compareToIgnoreCase("start") == 0) {
                    invokeCode = NetLatencyMonitor.getInstance().start(mLocalParam, mVmpCallback);
                }
                else if (action.compareToIgnoreCase("stop") == 0) {
                    NetLatencyMonitor.getInstance().stop();
                    // A stop always counts as code 0, whether or not the monitor was running.
                    invokeCode = 0;
                }
                else {
                    invokeCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                }
            }
            break;
            case UDP: {
                String action = mLocalParam.action;

                if (action.compareToIgnoreCase("start") == 0) {
                    invokeCode = UdpMonitor.getInstance().start(mLocalParam, mVmpCallback);
                }
                else if (action.compareToIgnoreCase("stop") == 0) {
                    UdpMonitor.getInstance().stop();
                    invokeCode = 0;
                }
                else {
                    invokeCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                }
            }
            break;
            default:
                // Commands that pass the enabled-list gate but have no case here are rejected as
                // invalid.
                invokeCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                break;
        }

        ErrorCode errCode  = ErrorCode.getByCode(invokeCode);
        // The message keeps the raw number, for example "invokeCode is 0" after a stop.
        LocalTaskResult result = new LocalTaskResult(errCode, String.format(Locale.ENGLISH, "invokeCode is %d", invokeCode));

        reportTaskExecuteResult2Cloud(result);
        return result;
    }
}
