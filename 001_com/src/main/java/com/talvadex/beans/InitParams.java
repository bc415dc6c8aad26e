package com.talvadex.beans;

import org.json.JSONObject;

/** The host's init params, handed to the plug-in. */
public class InitParams {
    public int isDebug;
    public String model;
    public String httpHost;
    public String token;
    public String nickName;
    public String greetType;
    public String clientType;

    /** Missing keys stay empty; text that is no JSON gives empty params. */
    public static InitParams parseFrom(String json) {
        InitParams params = new InitParams();
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            object = new JSONObject();
        }
        params.isDebug = object.optInt("isDebug");
        params.model = object.optString("model");
        params.httpHost = object.optString("httpHost");
        params.token = object.optString("token");
        params.nickName = object.optString("nickName");
        params.greetType = object.optString("greet_type");
        params.clientType = object.optString("clientType");
        return params;
    }
}
