/*
 * Builds the JSON body and path for the auth request, carrying the login parameter string,
 * nickname and avatar given to the constructor plus fixed flags and the collection config key.
 */
package com.tencent.estvbc.httprequest;

import com.tencent.estvbc.manager.bean.ConfigKey;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest<T> extends BaseRequest<T> {

    private final String msdkParams;
    private final String nickName;
    private final String avatarUrl;

    public AuthRequest(String msdkParams, String nickName, String avatarUrl) {
        this.msdkParams = msdkParams;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    @Override
    protected String getParams() {

        JSONObject json = new JSONObject();
        try {
            json.put("msdk_params", msdkParams);
            json.put("is_ws", 0);
            json.put("config_key", ConfigKey.collection);
            json.put("encrypt_type", 1);
            json.put("nickname", nickName);
            json.put("avatar", avatarUrl);
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and the keys added before it are still
            // sent, so the body can be partial.
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected String getPath() {
        return "/v1/core/auth";
    }

}
