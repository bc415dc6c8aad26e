/*
 * Routes one local task to the handler its command names and reports what happened. executeTask
 * reads taskCMD from the inherited mLocalParam and calls exceuteLocalTask on a handler for the
 * probe commands, or the QosService singleton for the QoS commands. The int code it gets back
 * becomes a LocalTaskResult through ErrorCode.getByCode. That result goes to the inherited report
 * method and is then returned. A missing or unknown command ends as ERROR_PARAM_TASK_INVALID, so
 * every call reports a result.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;

import java.util.Locale;

/**
 * Runs a local task of type TASK: a new task object each time, so that queued tasks keep their own
 * parameters.
 */
public class LocalTaskGeneralExecutor extends LocalTaskBaseExecutor {

    public LocalTaskGeneralExecutor(LocalTaskParam taskParam, String uuid, VmpCallback callback) {
        super(taskParam, uuid, callback);
    }

    @Override
    public LocalTaskResult executeTask() {
        int invokeCode;
        LocalTaskCMD taskCMD = mLocalParam.taskCMD;
        // A null command is caught before the switch, because switching on a null enum throws
        // NullPointerException; it becomes the invalid-task code instead.
        if (taskCMD == null) {
            invokeCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        } else {
            switch (taskCMD) {
                case CUSTOM_PIPE:
                    invokeCode = new CustomPipe().exceuteLocalTask(mLocalParam, mUuid, mVmpCallback);
                    break;
                case UDP:
                    invokeCode = new UdpDetect().exceuteLocalTask(mLocalParam, mUuid, mVmpCallback);
                    break;
                case ICMP:
                    invokeCode = new IcmpDetect().exceuteLocalTask(mLocalParam, mUuid, mVmpCallback);
                    break;
                case LDNS:
                    invokeCode = new LocalDns().exceuteLocalTask(mLocalParam, mUuid, mVmpCallback);
                    break;
                case UPLOAD_FILE:
                    invokeCode = new UploadFile().exceuteLocalTask(mLocalParam, mUuid, mVmpCallback);
                    break;
                case QUERY_TAPD:
                    invokeCode = new QueryTapdTemp().exceuteLocalTask(mLocalParam, mUuid, mVmpCallback);
                    break;
                case START_QOS:
                    // The QosService methods take only the param, so the callback is carried on
                    // it; this writes into the shared mLocalParam object.
                    mLocalParam.callback = mVmpCallback;
                    invokeCode = QosService.getInstance().startQosApp(mLocalParam);
                    break;
                case STOP_QOS:
                    mLocalParam.callback = mVmpCallback;
                    invokeCode = QosService.getInstance().stopQosApp(mLocalParam);
                    break;
                default:
                    invokeCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                    break;
            }
        }
        // The description holds the raw code, so a code of 3 gives "invokeCode is 3".
        // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale is.
        LocalTaskResult result = new LocalTaskResult(ErrorCode.getByCode(invokeCode), String.format(Locale.ENGLISH, "invokeCode is %d", invokeCode));
        // The result is reported before it is returned, so runs with an invalid command are
        // reported too.
        reportTaskExecuteResult2Cloud(result);
        return result;
    }
}
