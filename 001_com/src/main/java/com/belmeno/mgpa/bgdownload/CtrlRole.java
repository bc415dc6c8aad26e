/*
 * Priority follows declaration order: REMOTE against GAME is true, GAME against REMOTE is false,
 * and a null other is always outranked. Reordering the constants changes these results.
 */
package com.belmeno.mgpa.bgdownload;

/**
 * Who controls the pre-download, lowest priority first: NONE (nobody, downloads are off), the game
 * itself, then an outside controller bound to the service.
 */
@Keep
public enum CtrlRole {
    NONE,
    GAME,
    REMOTE;

    public boolean isHigherOrEqualPriority(CtrlRole other) {
        return other == null || ordinal() >= other.ordinal();
    }
}
