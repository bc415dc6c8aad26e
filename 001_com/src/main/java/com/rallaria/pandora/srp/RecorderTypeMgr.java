/*
 * Keeps one process-wide recording state in a static field that moves through idle, start, running
 * and end as callers toggle it and as recorder events arrive. toggleVideoStart succeeds only from
 * IDLE or END, so a second start is refused while one is pending or running. updateRecordStatus
 * later moves START on to RUNNING, and toggleVideoEnd resets to IDLE whatever the current state.
 */
package com.rallaria.pandora.srp;

import com.rallaria.pandora.srp.util.log.LogUtil;

public class RecorderTypeMgr {
    private static final String TAG = "PSR " + RecorderTypeMgr.class.getSimpleName();

    public static final int TYPE_MOMENT = 1;
    public static final int TYPE_MANUAL = 2;
    public static final int TYPE_JUDGEMENT = 3;
    public static final int TYPE_AR = 4;
    public static final int TYPE_CUT_MERGE = 5;
    public static final int TYPE_OTHER = 6;
    public static final int TYPE_IMG = 7;

    public static final int TYPE_RECORD_IDLE = 100;
    public static final int TYPE_RECORD_START = 101;
    public static final int TYPE_RECORD_RUNNING = 102;
    public static final int TYPE_RECORD_END = 103;

    /**
     * Public and static, so any class can read or overwrite it; isRecording is true only in
     * RUNNING, not during START.
     */
    public static int mCurVideoStatus = TYPE_RECORD_IDLE;

    public static final int NOT_RECORDER = -1;

    public static boolean isRecording() {
        return mCurVideoStatus == TYPE_RECORD_RUNNING;
    }

    public static boolean toggleVideoStart() {
        LogUtil.d(TAG, "mCurVideoStatus " + mCurVideoStatus);
        if (mCurVideoStatus == TYPE_RECORD_IDLE || mCurVideoStatus == TYPE_RECORD_END) {
            mCurVideoStatus = TYPE_RECORD_START;
        } else {
            return false;
        }

        return true;
    }

    public static boolean toggleVideoEnd() {
        mCurVideoStatus = TYPE_RECORD_IDLE;

        return true;
    }

    public static void updateRecordStatus(int what, int error) {
        // Event 1 with error 1002 is the only way into RUNNING. 1005 (the record dialog showed)
        // leaves the state alone; any other error on event 1 falls back to IDLE. Other events leave the state alone.
        if (what == 1) {
            if (error == 1002) {
                mCurVideoStatus = TYPE_RECORD_RUNNING;
            } else if (error != 1005) {
                mCurVideoStatus = TYPE_RECORD_IDLE;
            }
        } else if (what == 2) {
            // Event 2 moves to END whatever its error code, which lets a later toggleVideoStart
            // succeed again.
            mCurVideoStatus = TYPE_RECORD_END;
        }
    }
}
