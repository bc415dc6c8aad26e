package com.belmeno.tgpatask;

import java.util.HashMap;

/**
 * The transceiver SDK's front door: holds the game's ids and scene.
 */
public class TransceiverManager {
    private static final TransceiverManager INSTANCE = new TransceiverManager();

    public volatile String appid = "";
    public volatile String openid = "";
    public volatile String xid = "";
    public volatile String scene = "";

    public static TransceiverManager getInstance() {
        return INSTANCE;
    }

    /** The game entered a scene. */
    public void onScene(String sceneName) {
        scene = sceneName == null ? "" : sceneName;
    }

    /** Named values of the game: appid, openid, xid, scene. */
    public void updateGameInfo(HashMap<String, String> info) {
        if (info == null) {
            return;
        }
        if (info.containsKey("appid")) appid = info.get("appid");
        if (info.containsKey("openid")) openid = info.get("openid");
        if (info.containsKey("xid")) xid = info.get("xid");
        if (info.containsKey("scene")) onScene(info.get("scene"));
    }
}
