/*
 * Wraps a parameter map as the "param" object of a request that starts from the common ids.
 */
package com.belmeno.tgpatask.transceivertool.json;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A game request relayed to the server: the task's parameters beside the common ids.
 */
public class CustomPipeReq {
    private final HashMap<String, String> param;

    public CustomPipeReq(HashMap<String, String> param) {
        // The map is kept by reference, so entries changed before generatePostParam is called are
        // the ones sent.
        this.param = param;
    }

    /** The request body, or null when it cannot be built. */
    public String generatePostParam() {
        try {
            JSONObject json = CommonReq.create();
            JSONObject params = new JSONObject();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            json.put("param", params);
            return json.toString();
        } catch (Exception e) {
            // Any failure gives null, including a null map or an error inside CommonReq, so the
            // caller has to check for it.
            return null;
        }
    }
}
