/*
 * Parses the server's answer into code, ip and a list of TaskConfigSub.
 */
package com.belmeno.tgpatask.transceivertool.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The probe server's answer: {"code":..,"ip":"<client ip>","task":[TaskConfigSub..]}.
 */
public class TaskConfig {
    public int code;
    public String ip = "";
    public List<TaskConfigSub> task = new ArrayList<>();

    public void parseJson(JSONObject json) throws JSONException {
        // code is required and throws when missing, while ip defaults to "".
        code = json.getInt("code");
        ip = json.optString("ip", "");
        // Each call starts a fresh list, so reparsing replaces the tasks. A missing "task" leaves
        // the list empty, and a bad entry throws with the earlier entries kept.
        task = new ArrayList<>();
        JSONArray tasks = json.optJSONArray("task");
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            task.add(TaskConfigSub.fromJson(tasks.getJSONObject(i)));
        }
    }
}
