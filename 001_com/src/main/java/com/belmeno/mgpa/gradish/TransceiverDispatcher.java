package com.belmeno.mgpa.gradish;

import com.belmeno.tgpatask.TransceiverManager;

import java.util.HashMap;

/**
 * Hands the game's data to the transceiver SDK.
 */
public class TransceiverDispatcher {
    private static final TransceiverDispatcher INSTANCE = new TransceiverDispatcher();

    public static TransceiverDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatchString(int key, String data) {
        if (key == DataKey.SCENE.getKey()) {
            TransceiverManager.getInstance().onScene(data);
        }
    }

    /** Named values (appid, openid, xid, scene) of the game. */
    public void dispatchMap(HashMap<String, String> data) {
        TransceiverManager.getInstance().updateGameInfo(data);
    }
}
