/*
 * Stores tasks as JSON strings, keyed by task id, in a private SharedPreferences file and reads
 * them all back. Both methods need the app context from TransceiverManager. Without it,
 * addTaskCache does nothing and getAllTask returns an empty list.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.json.TaskConfigSub;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the cloud's tasks across processes (as JSON in the app's preferences), so that a new
 * process can run them before it asks the cloud again.
 */
public class TaskCacheManager {
    private static final TaskCacheManager INSTANCE = new TaskCacheManager();

    public static TaskCacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = TransceiverManager.getInstance().getAppContext();
        // MODE_PRIVATE limits the file to this app's uid.
        return context == null ? null : context.getSharedPreferences("enq_task_cache", Context.MODE_PRIVATE);
    }

    public void addTaskCache(String taskId, TaskConfigSub task) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            // The same id replaces the earlier entry. apply writes to disk in the background, but
            // getAllTask sees the new value at once.
            prefs.edit().putString(taskId, task.toJson().toString()).apply();
        } catch (Exception e) {
            LogUtil.e("ENQSDK", "addTaskCache " + e);
        }
    }

    public ArrayList<TaskConfigSub> getAllTask() {
        ArrayList<TaskConfigSub> tasks = new ArrayList<>();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return tasks;
        }
        // getAll guarantees no order, so tasks come back unordered. An entry that fails to parse
        // is logged and skipped.
        for (Object value : prefs.getAll().values()) {
            try {
                tasks.add(TaskConfigSub.fromJson(new JSONObject(String.valueOf(value))));
            } catch (Exception e) {
                LogUtil.e("ENQSDK", "getAllTask " + e);
            }
        }
        return tasks;
    }
}
