/*
 * Converts one task entry between JSON and fields, with msg flattened into a string map.
 */
package com.belmeno.tgpatask.transceivertool.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One cloud task: {"taskID":..,"name":..,"msg":{..}}.
 */
public class TaskConfigSub {
    public long taskID;
    public String name;
    public HashMap<String, String> msg = new HashMap<>();

    public static TaskConfigSub fromJson(JSONObject json) throws JSONException {
        TaskConfigSub sub = new TaskConfigSub();
        // taskID and name are required and throw when missing. msg is optional; without it the map
        // stays empty.
        sub.taskID = json.getLong("taskID");
        sub.name = json.getString("name");
        JSONObject msg = json.optJSONObject("msg");
        if (msg != null) {
            Iterator<String> keys = msg.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                sub.msg.put(key, msg.getString(key));
            }
        }
        return sub;
    }

    /**
     * Always writes msg, even when it is empty, so fromJson(toJson()) gives back the same fields.
     * An input that lacked msg comes back with msg as {}.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("taskID", taskID);
        json.put("name", name);
        JSONObject msgJson = new JSONObject();
        for (Map.Entry<String, String> entry : msg.entrySet()) {
            msgJson.put(entry.getKey(), entry.getValue());
        }
        json.put("msg", msgJson);
        return json;
    }
}
