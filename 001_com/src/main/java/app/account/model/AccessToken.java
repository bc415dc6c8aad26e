/*
 * Parses a JSON response into an access token string and its remaining lifetime, and returns null
 * rather than a half-filled object.
 */
package app.account.model;

import org.json.JSONObject;

import app.util.JsonUtils2;
import app.util.Sanitizer;

/**
 * 返回的access token
 */
public class AccessToken {
    public final String accessToken;
    public final int expiresIn;

    /**
     * @param accessToken 返回的access token
     * @param expiresIn   剩余有效时间
     */
    public AccessToken(String accessToken, int expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    /**
     * 将一段JSON字符串解析为本类的实例
     *
     * @param json JSON字符串
     * @return 解析成功返回本类实例，失败返回null
     */
    public static AccessToken parse(String json) {
        // Null input throws. When JsonUtils2.parseObject gives null, or access_token is missing or
        // empty, the result is null.
        if (json == null) {
            throw new IllegalArgumentException("parameters error");
        }
        JSONObject root = JsonUtils2.parseObject(json);
        if (root == null) {
            return null;
        }
        String accessToken = root.optString("access_token", "");
        if (Sanitizer.isNullOrEmpty(accessToken)) {
            return null;
        }
        // A missing or non-numeric expires_in gives 0 from optInt rather than failing the parse.
        int expiresIn = root.optInt("expires_in");
        return new AccessToken(accessToken, expiresIn);
    }
}
