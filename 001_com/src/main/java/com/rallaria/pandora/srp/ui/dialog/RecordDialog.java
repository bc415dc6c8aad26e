/*
 * Floating record panel that tracks a recording Status (INIT, RECORDING, ENCODING, PREVIEW) and
 * hands all view work to RecordDialogUI. updateStatus stores each status change at once and
 * renders it on the main thread, remembering the last rendered status so ENCODING is only shown
 * after RECORDING. An observer on RecordStatus events 1000 and 1001, added in the constructor and
 * removed in onDestroy, either starts a preview plus a timed check of the status view or returns
 * to INIT. A main-looper handler carries progress, red-dot and record-finish messages, and the
 * static red-dot flag is saved to preferences.
 */
package com.rallaria.pandora.srp.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.cache.SharedPreferences;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.event.Event;
import com.rallaria.pandora.srp.event.EventCenter;
import com.rallaria.pandora.srp.event.EventSource;
import com.rallaria.pandora.srp.event.Observer;
import com.rallaria.pandora.srp.ui.component.MovableClickFloatPanel;
import com.rallaria.pandora.srp.util.ResUtil;
import com.rallaria.pandora.srp.util.SRCommon;
import com.rallaria.pandora.srp.util.log.LogUtil;

public class RecordDialog extends MovableClickFloatPanel {
    private String TAG = "PSR RecordDialog";
    private RecordDialogUI mRecordDialogUI;
    private Status mStatus = Status.INIT;
    /**
     * Status applied by the last completed UI refresh; it gates whether ENCODING is shown.
     */
    private Status mPreviewStatus = Status.INIT;
    /**
     * Counts record-finish checks; event 1000 resets it to 0 each time it starts a new chain.
     */
    private int mRecordFinishWarnCount = 0;
    /**
     * Set by setShowType; when true, onStart reports result 1005.
     */
    private boolean mIsFirstShow = false;
    /**
     * Static, so all instances share this flag.
     */
    private static boolean mIsRedDot;

    private static final int WHAT_PROGRESS = 0;
    private static final int WHAT_RED_DOT = 1;
    private static final int WHAT_RECORD_FINISH = 2;

    /**
     * Main-looper handler, so callers of sendMsg on any thread get their view updates on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_PROGRESS:
                    int progress = (int) msg.obj;
                    LogUtil.i(TAG, "progress =" + progress);
                    mRecordDialogUI.updateProgressWheel(progress);
                    break;
                case WHAT_RED_DOT:
                    boolean redDot = (boolean) msg.obj;
                    LogUtil.i(TAG, "redDot =" + redDot);
                    mIsRedDot = redDot;
                    mRecordDialogUI.updateRedDot(mIsRedDot);
                    SharedPreferences.getInstance().setOpenRedDot(mIsRedDot);
                    break;
                case WHAT_RECORD_FINISH:
                    //每秒检查一次，最多3次，确保录屏完成后显示初始状态视图
                    if (mRecordDialogUI.getStatusView() != null) {
                        // After event 1000, checks run at about 0, 1 and 2 seconds with counts 0,
                        // 1 and 2; each time the status view is not visible, it is shown and the
                        // badge is turned on. The fourth message, at count 3, calls
                        // updateInitRecordStatusView(false) and schedules no more; a null status
                        // view ends the chain at once.
                        if (mRecordFinishWarnCount >= 3) {
                            mRecordDialogUI.updateInitRecordStatusView(false);
                        } else {
                            if (mRecordDialogUI.getStatusView().getVisibility() != View.VISIBLE) {
                                mRecordDialogUI.updateInitRecordStatusView(true);
                                sendMsg(WHAT_RED_DOT, true);
                            }
                            mRecordFinishWarnCount++;
                            mainHandler.sendEmptyMessageDelayed(WHAT_RECORD_FINISH, 1000);
                        }
                    }
                    break;
            }
        }

    };

    private Observer mRecordStatusListener = new Observer() {
        @Override
        public void onNotify(Event e) {
            if (e == null) return;
            switch (e.what) {
                case 1000:
                    startPreview(null);
                    // Drops any pending check so only one chain runs, then restarts the chain with
                    // the counter at 0.
                    mainHandler.removeMessages(WHAT_RECORD_FINISH);
                    mRecordFinishWarnCount = 0;
                    sendMsg(WHAT_RECORD_FINISH, null);
                    break;
                case 1001:
                    initRecord();
                    break;
            }
        }
    };

    /**
     * True while the observer is not registered; it keeps the observer from being added or removed
     * twice.
     */
    private boolean isRemove = true;

    private void registerAllListener() {
        if (!isRemove) return;
        isRemove = false;
        EventCenter.addUIObserver(mRecordStatusListener, "RecordStatus", 1000, 1001);
    }

    private void removeAllListener() {
        if (isRemove) return;
        isRemove = true;
        EventCenter.removeObserver(mRecordStatusListener, new EventSource("RecordStatus"), 1000, 1001);
    }

    public enum Status {
        INIT, RECORDING, ENCODING, PREVIEW
    }

    public RecordDialog(Context context, RecordDialogUI.RecordStatusDialogListener recordStatusDialogListener) {
        super(context);
        mRecordDialogUI = new RecordDialogUI(this, context, recordStatusDialogListener);
        // Registered at construction rather than in onCreate; removeAllListener in onDestroy
        // undoes it.
        registerAllListener();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setContentView(ResUtil.getLayoutId(getContext(), "psr_layout_float_record"));
        // Places the panel using the default manual-recorder position and the position saved in
        // preferences.
        mRecordDialogUI.initPosition(DefaultSettings.getInstance().getDefaultManualRecorderPosition(),
                getRecordIconPositionByPreF());
        if (UserSettings.getBoolean(100005, false)) {
            this.lockMove();
        }
        // Called after setContentView so the UI helper can find its views in the container.
        mRecordDialogUI.onViewCreated(getViewContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecordDialogUI.onDestroy();
        removeAllListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }


    public Status getStatus() {
        return mStatus;
    }

    public void initRecord() {
        updateStatus(Status.INIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports 1005 only when the first-show flag is set and a record manager is attached.
        if (mIsFirstShow && mRecordMgr != null) {
            mRecordMgr.dispatchResult(1, 1005,
                    "float record dialog showed");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setShowType(boolean isShowFromShoutcut) {
        // A shortcut show while the flag is already set clears it, so calling setShowType(true)
        // twice leaves it false; any other call just copies the argument.
        if (isShowFromShoutcut && mIsFirstShow) {
            mIsFirstShow = false;
        } else {
            mIsFirstShow = isShowFromShoutcut;
        }
    }

    public void startEncoding() {
        updateStatus(Status.ENCODING);
    }

    public void startPreview(String previewPath) {
        mRecordDialogUI.startPreview(previewPath);
    }

    public void startRecord() {
        updateStatus(Status.RECORDING);
    }

    public void updatePauseStatus() {
        mRecordDialogUI.updatePauseStatus();
    }

    public void updateRedDot(boolean redDot) {
        mIsRedDot = redDot;
        sendMsg(WHAT_RED_DOT, redDot);
    }

    public void updateResumeStatus() {
        mRecordDialogUI.updateResumeStatus();
    }

    /**
     * 更新状态并在主线程刷新界面
     */
    public void updateStatus(final Status newStatus) {
        // Stored before posting, and the runnable reads mStatus when it runs, so it renders
        // whichever status is latest at that moment.
        mStatus = newStatus;
        SRCommon.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Every non-INIT status switches to the started-record layout before its own
                // specific update.
                if (mStatus != Status.INIT) {
                    mRecordDialogUI.setStartRecordView();
                } else {
                    mRecordDialogUI.setInitRecordView();
                }

                switch (mStatus) {
                    case INIT:
                        // Back in INIT, the badge is reloaded from preferences rather than taken
                        // from the static flag.
                        mIsRedDot = SharedPreferences.getInstance().isRedDotShow();
                        mRecordDialogUI.updateRedDot(mIsRedDot);
                        break;
                    case RECORDING:
                        mRecordDialogUI.updateRecordingStatus();
                        break;
                    case PREVIEW:
                        mRecordDialogUI.updatePreviewStatus();
                        break;
                    case ENCODING:
                        Log.i(TAG, "mPreStatus:" + mPreviewStatus);
                        // ENCODING is shown only right after RECORDING; RECORDING then ENCODING
                        // updates the view, but INIT then ENCODING returns early and leaves
                        // mPreviewStatus at INIT.
                        if (mPreviewStatus != Status.RECORDING) {
                            return;
                        }
                        mRecordDialogUI.updateEncodingStatus();
                        break;
                }
                // Remembered for the next ENCODING check.
                mPreviewStatus = mStatus;
            }
        });
    }

    public void updateWarningStatus(final String warnContent, final int longTime) {
        // Posted to the main thread so warnings may come from any thread.
        SRCommon.runOnMain(new Runnable() {
            @Override
            public void run() {
                mRecordDialogUI.updateWarningStatus(warnContent, longTime);
            }
        });
    }

    private void sendMsg(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        mainHandler.sendMessage(msg);
    }
}
