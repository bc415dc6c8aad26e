/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): the signed-in user's token (expireAt in epoch milliseconds).
 */
package com.bytedance.android.openlive.broadcast.api.model;

public class Token {
    public String openId;
    public String accessToken;
    public long expireAt;
}
