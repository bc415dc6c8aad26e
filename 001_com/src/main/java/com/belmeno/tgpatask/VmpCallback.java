/*
 * Declares the one method that hands JSON text to the game.
 */
package com.belmeno.tgpatask;

/**
 * The game's callback for results of the transceiver SDK (JSON text).
 */
public interface VmpCallback {
    int notifySystemInfo(String json);
}
