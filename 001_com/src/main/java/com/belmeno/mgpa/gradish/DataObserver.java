/*
 * Callback set for the three shapes of game data that GameDataRegistry fans out: strings, float
 * arrays and string maps.
 */
package com.belmeno.mgpa.gradish;

import java.util.HashMap;

/**
 * Receives the game's key/value data from GameDataRegistry.
 */
public interface DataObserver {
    void onStringData(int key, String data);

    void onFloatData(int dataKey, float[] data);

    void onMapData(HashMap<String, String> data);
}
