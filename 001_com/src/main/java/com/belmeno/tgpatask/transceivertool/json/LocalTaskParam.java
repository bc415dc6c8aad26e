/*
 * Parses the game's JSON for a local task into public fields and can write them back in the same
 * shape. type and cmd are also resolved to enums, and every param value is kept as a string.
 */
package com.belmeno.tgpatask.transceivertool.json;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.local.LocalTaskCMD;
import com.belmeno.tgpatask.transceivertool.local.LocalTaskType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A local task the game asks for: {"type":"task"|"monitor","cmd":..,"name":..,"action":..,"param":{..}}.
 */
public class LocalTaskParam {
    /**
     * parseJson never clears this map, so parsing twice into one object merges both sets of
     * parameters.
     */
    public HashMap<String, String> param = new HashMap<>();
    public String type;
    public String cmd;
    public String name = "";
    public String action;
    public LocalTaskCMD taskCMD;
    public LocalTaskType taskType;
    /** The game's callback of the task, for results that come later. */
    public VmpCallback callback;

    public boolean parseJson(String json) {
        try {
            // Text that is not JSON gives false before any field changes.
            return parseJson(new JSONObject(json));
        } catch (Exception e) {
            return false;
        }
    }

    /** False when type or cmd is missing; unknown ones leave taskType or taskCMD null. */
    public boolean parseJson(JSONObject json) {
        try {
            // Fields are set in order. A false result can therefore leave type set from this input
            // while cmd and later fields keep their previous values.
            type = json.getString("type");
            cmd = json.getString("cmd");
            name = json.optString("name", "");
            // action stays null when absent, and generateJsonStr then leaves it out.
            action = json.has("action") ? json.getString("action") : null;
            taskType = LocalTaskType.of(type);
            taskCMD = LocalTaskCMD.of(cmd);
            JSONObject params = json.optJSONObject("param");
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A value that getString cannot read makes the whole parse return false, with
                    // the keys before it already stored.
                    param.put(key, params.getString(key));
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rebuilds {type, cmd, name, action?, param} from the fields; LocalTaskBaseExecutor sends this
     * text as the report's param. A failure returns "", and a null type or cmd drops that key.
     */
    public static String generateJsonStr(LocalTaskParam taskParam) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", taskParam.type);
            json.put("cmd", taskParam.cmd);
            json.put("name", taskParam.name);
            if (taskParam.action != null) {
                json.put("action", taskParam.action);
            }
            JSONObject params = new JSONObject();
            for (Map.Entry<String, String> entry : taskParam.param.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            json.put("param", params);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
