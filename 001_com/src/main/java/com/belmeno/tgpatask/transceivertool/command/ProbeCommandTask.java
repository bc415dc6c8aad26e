/*
 * Runs one network probe as a cloud task and collects its outcome in a string result map. The
 * constructor copies the message parameters and fills result with the scene, task id and event
 * type. A subclass implements probe, reads its parameters through intParam and adds its own keys
 * to result. executeTask refreshes the shared network info, calls probe, turns the returned
 * ErrorCode key into a TaskStatus and always adds the code and the elapsed time.
 */
package com.belmeno.tgpatask.transceivertool.command;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A cloud task that runs one probe: the probe answers an ErrorCode key and fills result; the task
 * ends DONE on SUCCESS, FAILED otherwise, and always reports event_code and event_total_time.
 */
public abstract class ProbeCommandTask extends TNetCommandTask {

    protected ProbeCommandTask(String name, long taskId, String type, Map<String, String> msg, String taskScene) {
        this.name = name;
        this.taskID = taskId;
        this.type = type;
        this.taskScene = taskScene;
        // A copy, so later changes to the caller's map do not reach the task.
        this.data = new HashMap<>(msg);
        this.result = new HashMap<>();
        result.put("taskScene", taskScene);
        result.put("taskid", String.valueOf(taskId));
        result.put("event_type", name);
    }

    protected abstract int probe() throws Exception;

    /** The int in data under key, or def when it is missing or not a number. */
    protected int intParam(String key, int def) {
        // Integer.parseInt throws for a missing key (null) as well as for text such as "abc", so
        // both give def.
        try {
            return Integer.parseInt(data.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public void executeTask() {
        long start = System.currentTimeMillis();
        try {
            // Refreshed before the probe so that network_type describes the network the probe
            // actually ran on.
            TransceiverManager.getInstance().refreshNetworkInfo();
            result.put("network_type", TransceiverManager.getInstance().netaccesstype);
            errorCode = probe();
            // Any key other than SUCCESS (0), for example ERROR_DATA_DNS_PARSE (-10), ends the
            // task FAILED.
            status = errorCode == ErrorCode.SUCCESS.getKey() ? TaskStatus.DONE.getKey() : TaskStatus.FAILED.getKey();
        } catch (Exception e) {
            LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Fail:%s", taskID, e));
            status = TaskStatus.FAILED.getKey();
            errorCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
        } finally {
            // This is in finally, so a probe that throws still reports -17 along with its elapsed
            // time.
            result.put("event_code", String.valueOf(errorCode));
            result.put("event_total_time", String.valueOf(System.currentTimeMillis() - start));
            LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d %s done: %s", taskID, type, result));
        }
    }
}
