/*
 * Forwards scene changes from game data to TransceiverManager.onScene; only the SCENE key is acted
 * on, and data under every other key is dropped.
 */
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

    /** Game data keyed by DataKey numbers, as the scene observer reads it: the scene goes on to the SDK. */
    public void dispatchMap(HashMap<String, String> data) {
        // Map keys are DataKey numbers written as strings, so the scene sits under "1"; a map
        // without that key sends nothing.
        String scene = data.get(String.valueOf(DataKey.SCENE.getKey()));
        if (scene != null) {
            TransceiverManager.getInstance().onScene(scene);
        }
    }
}
