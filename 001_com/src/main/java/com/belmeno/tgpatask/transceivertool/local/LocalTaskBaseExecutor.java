/*
 * Base for local task runners. The constructor stores the parsed task, its uuid and the game's
 * callback for the subclass's executeTask. reportTaskExecuteResult2Cloud sends the start outcome
 * to the server as a "localTaskApi" report.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;

import java.util.HashMap;

/**
 * Runs one local task of the game and reports how its start went.
 */
public abstract class LocalTaskBaseExecutor {
    protected LocalTaskParam mLocalParam;
    protected String mUuid;
    protected VmpCallback mVmpCallback;

    public LocalTaskBaseExecutor(LocalTaskParam taskParam, String uuid, VmpCallback callback) {
        mLocalParam = taskParam;
        mUuid = uuid;
        mVmpCallback = callback;
    }

    public abstract LocalTaskResult executeTask();

    /**
     * invokeCode carries the start result, while executeCode is always sent empty here. param
     * repeats the whole task as generateJsonStr text.
     */
    protected void reportTaskExecuteResult2Cloud(LocalTaskResult result) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", mLocalParam.type);
        map.put("cmd", mLocalParam.cmd);
        map.put("name", mLocalParam.name);
        map.put("param", LocalTaskParam.generateJsonStr(mLocalParam));
        map.put("taskUuid", mUuid);
        map.put("invokeCode", String.valueOf(result.errorCode.getKey()));
        map.put("executeCode", "");
        ReportBase.report("localTaskApi", map);
    }
}
