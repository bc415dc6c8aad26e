/*
 * Numbered keys for game data; SCENE is 1, the key that observers and TransceiverDispatcher match
 * on.
 */
package com.belmeno.mgpa.gradish;

/**
 * Keys of the game data that the SDK reads.
 */
public enum DataKey {
    SCENE(1);

    private final int key;

    DataKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
