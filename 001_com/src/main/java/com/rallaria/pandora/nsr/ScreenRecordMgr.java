package com.rallaria.pandora.nsr;

import android.app.Activity;

import com.rallaria.pandora.srp.media.record.ScreenRecordManager;

/**
 * The recorder picked when high performance is on. This game has no recorder of its own for that
 * mode, so it records through ScreenRecordManager.
 */
public class ScreenRecordMgr extends ScreenRecordManager {
    public ScreenRecordMgr(Activity gameActivity) {
        super(gameActivity);
    }
}
