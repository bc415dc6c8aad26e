/*
 * Floating expanded panel with back, record and video-manager buttons, a loading spinner, a
 * progress wheel and a red-dot badge. onClick routes clicks by resource id; starting a record
 * registers an observer for RecordStatus events 1002 and 1003, and either event closes this panel
 * and opens the record dialog in the matching state. Progress and red-dot changes travel as
 * messages to a main-looper handler, so views are updated on the UI thread. The red-dot flag is
 * static, shared by all instances, and saved to preferences.
 */
package com.rallaria.pandora.srp.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rallaria.pandora.srp.RecorderTypeMgr;
import com.rallaria.pandora.srp.cache.SharedPreferences;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.event.Event;
import com.rallaria.pandora.srp.event.EventCenter;
import com.rallaria.pandora.srp.event.EventSource;
import com.rallaria.pandora.srp.event.Observer;
import com.rallaria.pandora.srp.ui.SrpUIController;
import com.rallaria.pandora.srp.ui.component.MovableClickFloatPanel;
import com.rallaria.pandora.srp.ui.component.ProgressWheel;
import com.rallaria.pandora.srp.util.RecordControllerActivity;
import com.rallaria.pandora.srp.util.ResUtil;
import com.rallaria.pandora.srp.util.log.LogUtil;

public class ExpandDialog extends MovableClickFloatPanel implements View.OnClickListener {
    private String TAG = "PSR ExpandDialog";
    private ImageView mBtn_record;
    private ProgressBar mRecordStatusLoadProgress;
    private ProgressWheel mProgressWheel;
    private ImageView mRedDot;
    /**
     * Static, so every instance reads and writes the same flag; it is persisted on each handler
     * update and again on destroy.
     */
    private static boolean mIsRedDot;

    private static final int WHAT_PROGRESS = 0;
    private static final int WHAT_RED_DOT = 1;
    /**
     * Bound to the main looper, so sendMsg may be called from any thread while view changes still
     * run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_PROGRESS:
                    int progress = (int) msg.obj;
                    LogUtil.i(TAG, "progress =" + progress);
                    if (mProgressWheel == null) return;
                    // A value of 360 or more counts as complete and hides the wheel; for example,
                    // 120 shows the wheel and sets it to 120, while 360 hides it.
                    if (progress >= 360) mProgressWheel.setVisibility(View.INVISIBLE);
                    else {
                        mProgressWheel.setVisibility(View.VISIBLE);
                        mProgressWheel.setProgress(progress);
                    }
                    break;
                case WHAT_RED_DOT:
                    boolean redDot = (boolean) msg.obj;
                    LogUtil.i(TAG, "redDot =" + redDot);
                    mIsRedDot = redDot;
                    if (mIsRedDot) {
                        mRedDot.setVisibility(View.VISIBLE);
                    } else {
                        mRedDot.setVisibility(View.GONE);
                    }
                    // Persisted at once, so a panel created later starts from the same badge state
                    // in onCreate.
                    SharedPreferences.getInstance().setOpenRedDot(mIsRedDot);
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Disables the tapped view for 500 ms so a quick double tap cannot trigger the action
        // twice.
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 500);
        int viewId = v.getId();
        if (viewId == (ResUtil.getId(getContext(), "ic_back"))) {
            // Closes this panel first, then asks SrpUIController for the record dialog.
            finish();
            SrpUIController.getInstance().showRecordDialog(mContext, false);
        } else if (viewId == (ResUtil.getId(getContext(), "btn_record"))) {
            // Registered before recording starts so the 1002 or 1003 result reaches this panel;
            // onDestroy removes it using the same source and codes.
            EventCenter.addUIObserver(mRecordStateListener, "RecordStatus", 1002, 1003);
            // User setting 100023 picks the path: true launches through RecordControllerActivity,
            // false asks the inherited record manager to prepare the environment directly.
            if (UserSettings.getBoolean(100023, false)) {
                RecordControllerActivity.recordHandler(RecorderTypeMgr.TYPE_MANUAL, mContext);
            } else {
                mRecordMgr.prepareRecordEnv(RecorderTypeMgr.TYPE_MANUAL);
            }
        } else if (viewId == (ResUtil.getId(getContext(), "btn_videomanager"))) {
            // Opening the video manager clears the badge before reporting result code 4.
            sendMsg(WHAT_RED_DOT, false);
            mRecordMgr.dispatchResult(4, 0, "");
        }
    }

    /**
     * Both handled events close this panel: 1002 opens the recording-state dialog and 1003 the
     * idle record dialog; any other code is ignored.
     */
    private Observer mRecordStateListener = new Observer() {
        @Override
        public void onNotify(Event e) {
            if (e == null) return;
            switch (e.what) {
                case 1002:
                    finish();
                    SrpUIController.getInstance().showRecordDialogForRecording(mContext);
                    break;
                case 1003:
                    finish();
                    SrpUIController.getInstance().showRecordDialog(mContext, false);
                    break;
            }
        }
    };

    /**
     * Context from the constructor, kept for the UI controller and record manager calls, while
     * resource lookups use getContext().
     */
    private Context mContext;

    public ExpandDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        setContentView(ResUtil.getLayoutId(context,
                "psr_layout_float_record_expand"));

        // The layout must contain every view looked up here, as the lookups are used without null
        // checks.
        findViewById(ResUtil.getId(context, "ic_back")).setOnClickListener(this);
        mBtn_record = (ImageView) findViewById(ResUtil.getId(context, "btn_record"));
        mBtn_record.setOnClickListener(this);
        ImageView btn_videomanager = (ImageView) findViewById(ResUtil.getId(context, "btn_videomanager"));
        btn_videomanager.setOnClickListener(this);
        mRecordStatusLoadProgress = (ProgressBar) findViewById(ResUtil.getId(context, "record_loading_icon"));
        mProgressWheel = (ProgressWheel) findViewById(ResUtil.getId(context, "pb_progress"));
        mRedDot = (ImageView) findViewById(ResUtil.getId(context, "red_dot"));
        // The badge starts from the saved preference, replacing any value an earlier instance left
        // in the static flag.
        mIsRedDot = SharedPreferences.getInstance().isRedDotShow();
        if (mIsRedDot) {
            mRedDot.setVisibility(View.VISIBLE);
        } else {
            mRedDot.setVisibility(View.GONE);
        }
        // Starts with the spinner hidden and the record button clickable.
        setRecordStatusDialogLoading(false);
        setFinishOnTouchOutside(true);
        // User setting 100005 pins the panel in place.
        if (UserSettings.getBoolean(100005, false)) {
            this.lockMove();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the last badge state and unregisters the observer added by a record click.
        SharedPreferences.getInstance().setOpenRedDot(mIsRedDot);
        EventCenter.removeObserver(mRecordStateListener, new EventSource("RecordStatus"),1002, 1003);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back so the key never closes the panel.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * While loading, the spinner shows and the record button ignores clicks; onCreate must already
     * have bound both views.
     */
    public void setRecordStatusDialogLoading(boolean loading) {
        int loadingVisibility = loading ? View.VISIBLE : View.GONE;
        mRecordStatusLoadProgress.setVisibility(loadingVisibility);
        mBtn_record.setClickable(!loading);
    }

    public void updateRedDot(boolean redDot) {
        // Sets the static flag at once so readers see the new value before the posted message
        // updates the view.
        mIsRedDot = redDot;
        sendMsg(WHAT_RED_DOT, redDot);
    }

    public void sendMsg(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
