/*
 * Singleton that owns the floating record dialog and the expand dialog, and sends UI commands to
 * whichever one is alive. A dialog counts as alive while it is non-null and not finishing. The
 * show methods rebuild a dialog when it is absent or finishing, passing it the recorder manager
 * set through SetRecordManager, so that manager should be set before a dialog is created.
 * Positions are right and bottom fractions from 0 to 1. The record dialog's stop button either
 * hands off to RecordControllerActivity or stops the manager directly, then switches the dialog to
 * its encoding display.
 */
package com.rallaria.pandora.srp.ui;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.rallaria.pandora.nsr.IRecorderProtocol;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.ui.component.FloatPanel;
import com.rallaria.pandora.srp.ui.dialog.ExpandDialog;
import com.rallaria.pandora.srp.ui.dialog.RecordDialog;
import com.rallaria.pandora.srp.ui.dialog.RecordDialogUI;
import com.rallaria.pandora.srp.util.RecordControllerActivity;
import com.rallaria.pandora.srp.util.log.LogUtil;

public class SrpUIController {

    private final static String TAG = "PSR SrpUIManager";

    private static volatile SrpUIController sInstance;
    /**
     * Static and shared. Each dialog receives it only when created, so a later SetRecordManager
     * call does not reach dialogs that already exist.
     */
    private static volatile IRecorderProtocol mRecorderMgr;

    private Handler mHandler;

    private ExpandDialog mExpandDialog;

    private RecordDialog mRecordDialog;
    /**
     * Only stops repeated lock calls; a dialog created later is not locked because of it.
     */
    private boolean isLockPosition = false;


    /**
     * Creates a dialog only when there is none or it is finishing, and ctx is non-null. Returns
     * true only when it created one.
     */
    private boolean checkRecordDialog(final Context ctx) {
        if ((mRecordDialog == null || mRecordDialog.isFinishing()) && ctx != null) {
            mRecordDialog = new RecordDialog(ctx, new RecordDialogUI.RecordStatusDialogListener() {
                @Override
                public void onPreviewBtnClick(String savePath) {
                    // Reuses this live dialog: it switches to the non-exam view, shows it and
                    // re-runs initRecord without moving it.
                    showRecordDialog(ctx, false);
                }

                @Override
                public void onStopRecordBtnClick() {
                    // The handoff depends only on user setting 100023. Either branch then falls
                    // through to the encoding switch.
                    if (UserSettings.getBoolean(100023, false)) {
                        RecordControllerActivity.recordHandler(103, ctx);
                    } else {
                        mRecorderMgr.stopRecord();
                    }
                    getInstance().showRecordDialogForEncoding();
                }
            });
            mRecordDialog.setRecordManager(mRecorderMgr);
            return true;
        }
        return false;
    }

    private SrpUIController() {
        mHandler = new Handler(Looper.getMainLooper());
        mExpandDialog = null;
        mRecordDialog = null;
    }

    /**
     * Double-checked locking; volatile sInstance keeps other threads from seeing a half-built
     * controller.
     */
    public static SrpUIController getInstance() {
        if (sInstance == null) {
            synchronized (SrpUIController.class) {
                if (sInstance == null) {
                    sInstance = new SrpUIController();
                }
            }
        }
        return sInstance;
    }

    public void SetRecordManager(IRecorderProtocol recordMgr) {
        mRecorderMgr = recordMgr;
    }

    /**
     * Returns true only when a dialog was closed. Nulling the field makes the next
     * showExpandDialog build a new one.
     */
    public boolean dismissExpandDialog() {
        boolean ran = false;
        if (mExpandDialog != null) {
            mExpandDialog.finish();
            mExpandDialog = null;
            ran = true;
        }
        return ran;
    }

    /**
     * The expand dialog is dismissed only when no record dialog exists, so with both present it
     * stays open. Returns true if either one closed.
     */
    public boolean dismissRecordDialog() {
        boolean ran = false;
        if (mRecordDialog != null) {
            mRecordDialog.finish();
            mRecordDialog = null;
            ran = true;
        } else {
            ran = dismissExpandDialog();
        }
        return ran;
    }

    public RecordDialog getRecordDialog() {
        return mRecordDialog;
    }

    /**
     * The record dialog takes priority. (-1, -1) means neither dialog is alive.
     */
    public PointF getRecorderCurPosition() {
        PointF pf = new PointF(-1, -1);

        if (mRecordDialog != null && !mRecordDialog.isFinishing()) {
            pf = mRecordDialog.getCurCenterPositionPercent();
        } else if (mExpandDialog != null && !mExpandDialog.isFinishing()) {
            pf = mExpandDialog.getCurCenterPositionPercent();
        }

        return pf;
    }

    public boolean isShowed() {
        if (mRecordDialog != null && !mRecordDialog.isFinishing()) {
            return true;
        }
        return mExpandDialog != null && !mExpandDialog.isFinishing();
    }

    /**
     * A second call is a no-op until unLockManualRecorderDialog clears the flag.
     */
    public void lockManualRecorderDialog() {
        if (isLockPosition) {
            return;
        }

        isLockPosition = true;

        if (mRecordDialog != null && !mRecordDialog.isFinishing()) {
            mRecordDialog.lockMove();
        }
        if (mExpandDialog != null && !mExpandDialog.isFinishing()) {
            mExpandDialog.lockMove();
        }
    }

    public void setRecorderPosition(float rightPercent, float bottomPercent) {
        // Values outside 0..1 are logged and ignored. NaN also fails these comparisons, so it is
        // rejected too.
        if (!(rightPercent >= 0 && rightPercent <= 1 && bottomPercent >= 0 && bottomPercent <= 1)) {
            LogUtil.e(TAG, "out of range, x : " + rightPercent + ",y : " + bottomPercent);
            return;
        }
        if (mRecordDialog != null && !mRecordDialog.isFinishing()) {
            mRecordDialog.setPosition(rightPercent, bottomPercent);
        }
        if (mExpandDialog != null && !mExpandDialog.isFinishing()) {
            mExpandDialog.setPosition(rightPercent, bottomPercent);
        }
    }

    public void showExpandDialog(Context ctx) {
        // Builds a new dialog only when none is alive; otherwise it shows the existing one again.
        if (mExpandDialog == null || mExpandDialog.isFinishing()) {
            mExpandDialog = new ExpandDialog(ctx);
            mExpandDialog.setRecordManager(mRecorderMgr);
            mExpandDialog.show();
        } else {
            mExpandDialog.show();
        }
    }

    public void showRecordDialog(Context ctx, boolean isShowExamPage) {
        // -1 means keep the current position, because the four-argument overload skips negative
        // values.
        showRecordDialog(ctx, isShowExamPage, -1f, -1f);
    }

    /**
     * 展示录屏进度条dialog
     */
    public void showRecordDialogForEncoding() {
        if (mRecordDialog != null) {
            mRecordDialog.startEncoding();
        }
    }

    /**
     * 展示录屏进度条dialog
     */
    public void showRecordDialogForPreview(String url) {
        if (mRecordDialog != null) {
            mRecordDialog.startPreview(url);
        }
    }

    /**
     * 展示录屏进度条dialog
     */
    public void showRecordDialogForRecording(Context ctx) {
        // Creates the dialog when none is alive, then shows it and starts its recording display.
        checkRecordDialog(ctx);
        mRecordDialog.show();
        mRecordDialog.startRecord();
    }

    public void unLockManualRecorderDialog() {
        // Clears the flag unconditionally, so the next lock call runs again.
        isLockPosition = false;
        if (mRecordDialog != null && !mRecordDialog.isFinishing()) {
            mRecordDialog.unLockMove();
        }
        if (mExpandDialog != null && !mExpandDialog.isFinishing()) {
            mExpandDialog.unLockMove();
        }
    }

    public void updateRecordDialogPause() {
        if (mRecordDialog != null) {
            mRecordDialog.updatePauseStatus();

        }
    }

    public void updateRecordDialogResume() {
        if (mRecordDialog != null) {
            mRecordDialog.updateResumeStatus();

        }
    }

    public void updateRecordDialogWarn(String warnContent, int duration) {
        if (mRecordDialog != null) {
            mRecordDialog.updateWarningStatus(warnContent, duration);
        }
    }

    /**
     * Unlike most methods here, it updates each non-null dialog without checking isFinishing.
     */
    public void updateRecordRedDot(boolean show) {
        if (mRecordDialog != null) {
            mRecordDialog.updateRedDot(show);
        }
        if (mExpandDialog != null) {
            mExpandDialog.updateRedDot(show);
        }
    }

    public void showRecordDialog(Context ctx, boolean isShowScanQRCode, float rightPercent, float bottomPercent) {
        if (mRecordDialog == null || mRecordDialog.isFinishing()) {
            checkRecordDialog(ctx);
        }
        mRecordDialog.setShowType(isShowScanQRCode);
        mRecordDialog.show();
        mRecordDialog.initRecord();
        // Only the negative check is done here: the 0..1 upper bound enforced by
        // setRecorderPosition is not applied.
        if (rightPercent >= 0 && bottomPercent >= 0) {
            mRecordDialog.setPosition(rightPercent, bottomPercent);
        }
    }
}
