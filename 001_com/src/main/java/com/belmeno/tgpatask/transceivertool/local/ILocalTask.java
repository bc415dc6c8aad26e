/*
 * Declares the two calls a local task kind must answer, meant to be made in order: parameter check
 * first, then the run.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;

import java.util.HashMap;

/**
 * One kind of local task: checks its parameters, then runs (mostly on a worker thread) and hands
 * its result to the callback. Both answer an ErrorCode key.
 */
public interface ILocalTask {
    /**
     * SUCCESS (0) means the parameters can be used; a negative key says why they cannot.
     */
    int checkParam(HashMap<String, String> param);

    int exceuteLocalTask(LocalTaskParam param, String uuid, VmpCallback callback);
}
