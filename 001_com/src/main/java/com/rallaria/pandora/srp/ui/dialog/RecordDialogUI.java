/*
 * Drives the float record button from state calls made by its owner. Each update method swaps the
 * button's text and oval background, and starts or stops the one-second tick that shows elapsed
 * time. Elapsed time is mRecordedMs, the total of finished running stretches, plus the time since
 * mRunningSince when that is not -1, so pauses are left out. Clicks are routed by RecordDialog's
 * status, not by the text shown. onViewCreated must run before the update methods, since they
 * write to the views it looks up.
 */
package com.rallaria.pandora.srp.ui.dialog;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rallaria.pandora.srp.ui.SrpUIController;
import com.rallaria.pandora.srp.ui.component.ProgressWheel;
import com.rallaria.pandora.srp.util.ResUtil;

import java.util.Locale;

/**
 * The views of the floating record button (layout psr_layout_float_record): the round button
 * whose word and colour show the state (REC, a running time while recording, PAUSED, SAVING,
 * DONE), a "saved" badge, a warning line, a progress ring and the red dot. A tap on REC opens the
 * expanded panel, on the time stops the recording, on DONE goes back to REC.
 */
public class RecordDialogUI {
    public interface RecordStatusDialogListener {
        void onPreviewBtnClick(String savePath);

        void onStopRecordBtnClick();
    }

    private static final int COLOR_IDLE = 0xFF2E7D32;
    private static final int COLOR_RECORDING = 0xFFC62828;
    private static final int COLOR_PAUSED = 0xFFF9A825;
    private static final int COLOR_SAVING = 0xFF616161;
    private static final int COLOR_DONE = 0xFF1565C0;

    private final RecordDialog mDialog;
    private final Context mContext;
    private final RecordStatusDialogListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mRecordButton;
    private TextView mStatusView;
    private TextView mWarningView;
    private ProgressWheel mProgressWheel;
    private View mRedDot;
    private String mPreviewPath;
    private long mRecordedMs;
    /**
     * -1 means the timer is not running: idle, paused or saving.
     */
    private long mRunningSince = -1;

    /**
     * Reposts itself every second until a state change or onDestroy removes it. Each run
     * recomputes the time from the clock, so a late tick does not make the shown time drift.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            showTime();
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Scheduled by updateWarningStatus to end the warning's display span.
     */
    private final Runnable mHideWarning = new Runnable() {
        @Override
        public void run() {
            if (mWarningView != null) {
                mWarningView.setVisibility(View.GONE);
            }
        }
    };

    public RecordDialogUI(RecordDialog dialog, Context context, RecordStatusDialogListener listener) {
        mDialog = dialog;
        mContext = context;
        mListener = listener;
    }

    /**
     * Where the player last dragged the button, else the configured place.
     */
    public void initPosition(PointF defaultPos, PointF prefPos) {
        // A null prefPos, or a negative coordinate such as the -1 stored before any drag, falls
        // back to the default.
        PointF pos = prefPos != null && prefPos.x >= 0 && prefPos.y >= 0 ? prefPos : defaultPos;
        mDialog.setPosition(pos.x, pos.y);
    }

    public void onViewCreated(View container) {
        mRecordButton = (TextView) container.findViewById(ResUtil.getId(mContext, "btn_record_float"));
        mStatusView = (TextView) container.findViewById(ResUtil.getId(mContext, "tv_record_status"));
        mWarningView = (TextView) container.findViewById(ResUtil.getId(mContext, "tv_record_warning"));
        mProgressWheel = (ProgressWheel) container.findViewById(ResUtil.getId(mContext, "pb_progress"));
        mRedDot = container.findViewById(ResUtil.getId(mContext, "red_dot"));
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status decides the action: INIT swaps this button for the expanded panel,
                // RECORDING asks the listener to stop, and PREVIEW passes the saved path, which
                // may be null. Any other status ignores the tap.
                switch (mDialog.getStatus()) {
                    case INIT:
                        SrpUIController.getInstance().dismissRecordDialog();
                        SrpUIController.getInstance().showExpandDialog(mContext);
                        break;
                    case RECORDING:
                        mListener.onStopRecordBtnClick();
                        break;
                    case PREVIEW:
                        mListener.onPreviewBtnClick(mPreviewPath);
                        break;
                    default:
                        break;
                }
            }
        });
        setInitRecordView();
    }

    public void onDestroy() {
        // Drops pending ticks and warning hides, so nothing touches the views after teardown.
        mHandler.removeCallbacksAndMessages(null);
    }

    public View getStatusView() {
        return mStatusView;
    }

    public void setInitRecordView() {
        mHandler.removeCallbacks(mTick);
        mRunningSince = -1;
        showButton("REC", COLOR_IDLE);
    }

    public void setStartRecordView() {
        if (mStatusView != null) {
            mStatusView.setVisibility(View.GONE);
        }
    }

    public void updateInitRecordStatusView(boolean show) {
        if (mStatusView != null) {
            mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void updateRecordingStatus() {
        // Starts a fresh count at 00:00. The callback is removed before running, so only one tick
        // chain exists.
        mRecordedMs = 0;
        mRunningSince = System.currentTimeMillis();
        showButton("", COLOR_RECORDING);
        mHandler.removeCallbacks(mTick);
        mTick.run();
    }

    public void updatePauseStatus() {
        // Only a running timer is paused, so a second pause adds nothing. Example: 30 s already
        // recorded plus 12.5 s of running gives 42.5 s stored.
        if (mRunningSince >= 0) {
            mRecordedMs += System.currentTimeMillis() - mRunningSince;
            mRunningSince = -1;
            mHandler.removeCallbacks(mTick);
            showButton("PAUSED", COLOR_PAUSED);
        }
    }

    public void updateResumeStatus() {
        // Resumes only from a pause while the dialog still reports RECORDING. Pause already
        // removed the tick, so starting one here leaves a single chain.
        if (mRunningSince < 0 && mDialog.getStatus() == RecordDialog.Status.RECORDING) {
            mRunningSince = System.currentTimeMillis();
            showButton("", COLOR_RECORDING);
            mTick.run();
        }
    }

    public void updateEncodingStatus() {
        mHandler.removeCallbacks(mTick);
        mRunningSince = -1;
        showButton("SAVING", COLOR_SAVING);
    }

    public void updatePreviewStatus() {
        mHandler.removeCallbacks(mTick);
        showButton("DONE", COLOR_DONE);
    }

    /**
     * The recording is in the file at previewPath (null when not known).
     */
    public void startPreview(String previewPath) {
        mPreviewPath = previewPath;
        mDialog.updateStatus(RecordDialog.Status.PREVIEW);
    }

    public void updateWarningStatus(String text, int seconds) {
        if (mWarningView == null) {
            return;
        }
        mWarningView.setText(text);
        mWarningView.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mHideWarning);
        // A newer warning cancels the older hide, so the line stays up for the full new span; the
        // long multiply keeps large second counts from overflowing.
        mHandler.postDelayed(mHideWarning, seconds * 1000L);
    }

    public void updateProgressWheel(int progress) {
        if (mProgressWheel == null) {
            return;
        }
        // 360 or more means done: the wheel is hidden but keeps its layout space.
        if (progress >= 360) {
            mProgressWheel.setVisibility(View.INVISIBLE);
        } else {
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.setProgress(progress);
        }
    }

    public void updateRedDot(boolean show) {
        if (mRedDot != null) {
            mRedDot.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showTime() {
        // Example: 65,400 ms gives s 65, shown as 01:05. Minutes are not capped, so 100 minutes
        // shows as 100:00.
        long ms = mRecordedMs + (mRunningSince >= 0 ? System.currentTimeMillis() - mRunningSince : 0);
        long s = ms / 1000;
        mRecordButton.setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
    }

    private void showButton(String text, int color) {
        if (mRecordButton == null) {
            return;
        }
        // An empty text keeps whatever the button shows, leaving the tick to write the time while
        // recording.
        if (!text.isEmpty()) {
            mRecordButton.setText(text);
        }
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        mRecordButton.setBackground(background);
        // The paused background gets black text; every other state uses white text.
        mRecordButton.setTextColor(color == COLOR_PAUSED ? 0xFF000000 : 0xFFFFFFFF);
    }
}
