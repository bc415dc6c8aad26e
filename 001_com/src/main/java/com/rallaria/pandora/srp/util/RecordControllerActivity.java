/*
 * Runs the start and the stop of screen recording from a short-lived activity of its own.
 * recordHandler launches it with the code as a string extra. onCreate sets up the recording
 * environment for codes 1 and 2, or stops the recording for 103. The overridden
 * startActivityForResult marks that a consent answer is pending, which keeps the activity open
 * until onActivityResult hands the answer to the manager and finishes.
 */
package com.rallaria.pandora.srp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rallaria.pandora.srp.ScreenRecordAssistant;

/**
 * The activity layer: a see-through Activity that starts (codes 1 and 2, the record type) or
 * stops (103) the recording from itself, so that the consent answer comes back to it rather than
 * to the game activity.
 */
public class RecordControllerActivity extends Activity {
    private static final String EXTRA_CODE = "record_code";
    private boolean mAsking;

    public static void recordHandler(int code, Context context) {
        Intent intent = new Intent(context, RecordControllerActivity.class);
        intent.putExtra(EXTRA_CODE, String.valueOf(code));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or non-numeric code parses as 0, which falls through to the branch that only
        // finishes.
        int code = StringUtils.transStringToSafe(getIntent().getStringExtra(EXTRA_CODE), 0);
        if (code == 1 || code == 2) {
            // The manager gets this activity in initRecordEnv before prepareRecordEnv receives the
            // record type, so any activity start it makes goes through this class.
            ScreenRecordAssistant.mScreenRecordMgr.initRecordEnv(this);
            ScreenRecordAssistant.mScreenRecordMgr.prepareRecordEnv(code);
            // no answer comes when the consent request failed at once (-17)
            if (!mAsking) {
                finish();
            }
        } else {
            if (code == 103) {
                ScreenRecordAssistant.mScreenRecordMgr.stopRecord();
            }
            finish();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The flag is set before the call, so onCreate sees it as soon as prepareRecordEnv returns
        // and does not finish early.
        mAsking = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, granted or refused, goes to the manager before the activity closes.
        ScreenRecordAssistant.mScreenRecordMgr.handleActivityResult(requestCode, resultCode, data);
        finish();
    }
}
