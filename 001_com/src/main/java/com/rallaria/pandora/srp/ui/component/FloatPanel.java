/*
 * Hosts a content view in a floating window that follows an activity-like lifecycle of create,
 * start, stop and destroy. The constructor picks the host. It uses the game activity's window
 * manager with a TYPE_APPLICATION window (activity dialog mode), or the system window service with
 * a TYPE_TOAST window. When FloatPanelUtil reports that the phone needs permission, it uses a
 * MiExToast instead. show, hide and finish route their work to the main thread, where runnables
 * call the overridable hooks and throw if an override skipped its super call. Dialogs are cached
 * by id, and key events go first to an optional listener, then to this panel's KeyEvent.Callback
 * methods.
 */
package com.rallaria.pandora.srp.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.rallaria.pandora.srp.ui.dialog.SupportDialog;
import com.rallaria.pandora.srp.util.FloatPanelUtil;
import com.rallaria.pandora.srp.util.SRCommon;
import com.rallaria.pandora.srp.util.log.LogUtil;

/**
 * Implements KeyEvent.Callback so dispatchKeyEvent can hand events to onKeyDown and onKeyUp; init
 * registers it as the container's listener.
 */
public class FloatPanel implements KeyEvent.Callback, FloatViewContainer.FloatContainerListener {
    /**
     * The result code the constructor starts with, kept until a setResult call replaces it.
     */
    public static final int RESULT_CANCELED = 0;
    private static final String TAG = "PSR FloatPanel";
    /**
     * Fullscreen immersive-sticky flags that hide the status and navigation bars with a stable
     * layout. They are used when no system UI value is reported (-1) and by
     * setDefaultSystemUiVisibility.
     */
    private final static int mDefaultSystemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    /**
     * True only when the game activity and its window manager were both available in init; it
     * selects TYPE_APPLICATION, FLAG_FULLSCREEN and the system UI flags.
     */
    private boolean mActivityDialogMode;
    private Context mContext;
    /**
     * Set once by mCreateAction, so onCreate runs a single time however often show is called.
     */
    private boolean mCreated;
    private FloatViewIntent mIntent;
    /**
     * Created lazily by showDialog and set back to null by onDestroy after the showing dialogs are
     * dismissed.
     */
    private SparseArray<ManagedDialog> mManagedDialogs;
    private volatile boolean mFinishOnTouchOutside;
    /**
     * Whether the container has been added to the window manager; showInner adds it only when
     * false and finishInner removes it only when true.
     */
    protected boolean mAttached;
    private LayoutInflater mLayoutInflater;
    /**
     * One LayoutParams object that is changed in place by the focus methods and setAttributes,
     * then pushed to an attached window by refreshWindowAttributes.
     */
    private final WindowManager.LayoutParams mWindowAttributes = new WindowManager.LayoutParams();
    private Handler mUIHandler;
    private boolean mShowing;
    private boolean mFinished;
    private OnKeyListener mOnKeyListener;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Cleared before each lifecycle hook and set by the base implementation, so
     * checkSuperMethodCalled can tell whether an override called super.
     */
    private volatile boolean mCalled;
    private Intent mResultData;
    private int mResultCode;
    WindowManager mWindowManager;
    FloatViewContainer mViewContainer;
    int mScreenWidth;
    int mScreenHeight;
    /**
     * Created only when isNeedPermissionPhone is true; in that mode the attribute, show and finish
     * paths go through it and mWindowAttributes is left unconfigured.
     */
    private MiExToast miToast;

    /**
     * Decided once in init, and only queried when not in activity dialog mode, so it stays false
     * whenever the game activity's window manager is used.
     */
    public boolean isNeedPermissionPhone = false;

    /**
     * Milliseconds to wait before restoring window focus when an attached panel is shown again.
     */
    protected static final int DELAY_DEFAULT = 500;
    /**
     * Throws a RuntimeException naming the concrete class and the hook when the hook's super call
     * did not set mCalled.
     */
    private void checkSuperMethodCalled(String methodName){
        if (!mCalled)throw new RuntimeException("FloatPanel "+getClass().getName()+" did not call through to super."+methodName);
    }
    public FloatPanel(Context context) {
        mResultCode = RESULT_CANCELED;
        init(context);
    }

    /**
     * Sets up a full-screen, top-left anchored window at offset 0,0; the context parameter is not
     * read.
     */
    private void initFloatViewContainer(Context context) {
        mWindowAttributes.x = 0;
        mWindowAttributes.y = 0;
        mWindowAttributes.format = PixelFormat.RGBA_8888;
        mWindowAttributes.gravity = Gravity.LEFT | Gravity.TOP;
        if (mActivityDialogMode)
            mWindowAttributes.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        else {
            mWindowAttributes.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        if (mActivityDialogMode) {
            // A value of -1 means no visibility was reported, so the default immersive flags are
            // used instead.
            int systemUiVisibility = FloatPanelUtil.getUnityPlayerSystemUiVisibility();
            LogUtil.i(TAG, "systemUiVisibility:" + systemUiVisibility);
            if (systemUiVisibility == -1) {
                systemUiVisibility = mDefaultSystemUiVisibility;
                LogUtil.i(TAG, "systemUiVisibility original:" + systemUiVisibility);
            }
            mWindowAttributes.systemUiVisibility = systemUiVisibility;
        }

        // Plain assignment replaces any earlier flags; FLAG_KEEP_SCREEN_ON is then added for both
        // window types.
        mWindowAttributes.flags = mActivityDialogMode ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mWindowAttributes.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The layout resizes for the soft keyboard, and the keyboard starts hidden.
        mWindowAttributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        mWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowAttributes.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    private void initMiExToast(Context context){
        LogUtil.d(TAG, "initMiExToast");
        miToast = new MiExToast(context);
        miToast.setDuration(0);
    }

    /**
     * Order matters: the display metrics must be filled before setOrientation reads them, and the
     * permission check must come before choosing between the toast and the window attributes.
     */
    private void init(Context context) {
        mContext = context;
        // Bound to the main looper, so runOnUIThread can post from any thread.
        mUIHandler = new Handler(Looper.getMainLooper());
        mViewContainer = new FloatViewContainer(context);
        mViewContainer.setFloatContainerListener(this);

        Activity gameActivity = SRCommon.getGameActivity();
        // The assignment inside the condition tries the game activity's window manager first. If
        // the activity or its manager is null, it falls back to the system WINDOW_SERVICE and
        // dialog mode stays off.
        if (gameActivity == null || (mWindowManager = gameActivity.getWindowManager()) == null) {
            mWindowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        } else
            mActivityDialogMode = true;
        mDisplayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display, including system bar areas, and setOrientation
        // derives the screen size from it.
        mWindowManager.getDefaultDisplay().getRealMetrics(mDisplayMetrics);
        setOrientation(null);

        if(!mActivityDialogMode){
            isNeedPermissionPhone = FloatPanelUtil.isNeedPermissionPhone(context);
        }

        // Exactly one host is configured: the toast in permission mode, or the window attributes
        // otherwise.
        if(this.isNeedPermissionPhone){
            initMiExToast(context);
        }else {
            LogUtil.i(TAG,"initFloatViewContainer is called!");
            initFloatViewContainer(context);
        }

    }
    /**
     * Returns NOT_FOCUS (0) when FLAG_NOT_FOCUSABLE is set and FOCUS (1) otherwise.
     */
    private int getWindowFocusStatus(){
        if (mWindowAttributes==null)
            return -1;
        return (mWindowAttributes.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ? NOT_FOCUS:FOCUS;
    }
    private final int FOCUS = 1;
    private final int NOT_FOCUS = 0;
    /**
     * -1 means nothing is saved. hideInner stores FOCUS when it took focus away, and the delayed
     * task in showInner restores focus and resets the value to -1.
     */
    private int windowFocusableCache = -1;

    protected int getScreenWidth() {
        return this.mScreenWidth;
    }

    protected int getScreenHeight() {
        return this.mScreenHeight;
    }

    /**
     * With a null configuration it reads the game activity's configuration; if there is none, it
     * logs and leaves the sizes unchanged. Example with 1080x2340 metrics: landscape gives width
     * 2340 and height 1080, portrait gives 1080x2340, and any other orientation keeps the raw
     * metrics.
     */
    protected void setOrientation(Configuration configuration) {
        Activity gameActivity = null;
        if (configuration == null && (gameActivity = SRCommon.getGameActivity()) == null) {
            LogUtil.e(TAG, "please invoke ScreenRecordAssistant#initScreenRecord first");
        } else {
            int orientation = 0;
            if (configuration == null) {
                configuration = gameActivity.getResources().getConfiguration();
            }

            orientation = configuration.orientation;
            switch (orientation) {
                default:
                    mScreenWidth = mDisplayMetrics.widthPixels;
                    mScreenHeight = mDisplayMetrics.heightPixels;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    mScreenWidth = Math.max(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
                    mScreenHeight = Math.min(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    mScreenWidth = Math.min(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
                    mScreenHeight = Math.max(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
                    break;
            }

        }
    }
    /**
     * The mCreated check here skips the post; mCreateAction checks again when it runs.
     */
    void dispatchOnCreate() {
        if(!this.mCreated)
            runOnUIThread(this.mCreateAction);
    }

    void dispatchOnDestroy() {
        runOnUIThread(this.mDestroyAction);
    }

    /**
     * Passes the intent to onNewIntent on the main thread without changing mIntent.
     */
    void dispatchOnNewIntent(final FloatViewIntent intent) {
        runOnUIThread(new Runnable() {
            public void run() {
                FloatPanel.this.onNewIntent(intent);
            }
        });
    }

    void dispatchOnStart() {
        runOnUIThread(this.mStartAction);
    }

    void dispatchOnStop() {
        runOnUIThread(this.mStopAction);
    }

    /**
     * Delivers a request result to onFloatPanelResult on the main thread.
     */
    void dispatchPanelResult(final int requestCode, final int resultCode, final Intent data) {
        runOnUIThread(new Runnable() {
            public void run() {
                FloatPanel.this.onFloatPanelResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Returns the toast's params in permission mode, otherwise mWindowAttributes. Changes made to
     * the returned object therefore apply to whichever host is active.
     */
    public final WindowManager.LayoutParams getAttributes() {
        if(isNeedPermissionPhone){
            return miToast.params;
        }else {
            return this.mWindowAttributes;
        }

    }

    public Context getContext() {
        return mContext;
    }

    public FloatViewIntent getIntent() {
        return mIntent;
    }

    /**
     * The inflater is created on first use from the panel's context and then reused.
     */
    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        return mLayoutInflater;
    }

    public View getViewContainer() {
        return mViewContainer;
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    /**
     * A manual hide, which sets the container to GONE instead of only dropping focus.
     */
    public void hide() {
        hide(true);
    }

    public boolean isFinishing() {
        return this.mFinished;
    }

    public boolean isShowing() {
        return this.mShowing;
    }

    /**
     * By default, back finishes the panel; onKeyUp calls this for a tracked back press.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Recomputes the orientation-aware screen size from the new configuration.
     */
    public void onConfigurationChanged(Configuration configuration) {
        setOrientation(configuration);
    }

    /**
     * Hook called after every setContentView variant.
     */
    protected void onContentChange() {
    }

    /**
     * Overrides of the lifecycle hooks must call super, or the runnable that invoked them throws.
     */
    protected void onCreate() {
        mCalled = true;
    }

    /**
     * Delegates to the one-argument form. A null result makes showDialog return false without
     * caching anything.
     */
    protected SupportDialog onCreateDialog(int id, Bundle args) {
        return this.onCreateDialog(id);
    }

    protected SupportDialog onCreateDialog(int id) {
        return null;
    }

    /**
     * Dismisses only the dialogs still showing, then drops the whole cache so a later showDialog
     * recreates them.
     */
    protected void onDestroy() {
        this.mCalled = true;
        if (mManagedDialogs != null) {
            int size = this.mManagedDialogs.size();
            for (int i = 0; i < size; ++i) {
                ManagedDialog dialog = (ManagedDialog) this.mManagedDialogs.valueAt(i);
                if (dialog.mDialog.isShowing()) {
                    dialog.mDialog.dismiss();
                }
            }
            mManagedDialogs = null;
        }

    }

    protected void onFloatPanelResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onNewIntent(FloatViewIntent intent) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the down event lets onKeyUp treat only a complete, uncanceled press as back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            return true;
        } else {
            return false;
        }
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }

    /**
     * Only a back release whose down was tracked by onKeyDown and which was not canceled counts as
     * a back press.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            this.onBackPressed();
            return true;
        } else {
            return false;
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
    protected void onStart() {
        this.mCalled = true;
    }

    protected void onStop() {
        this.mCalled = true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Finishes only when setFinishOnTouchOutside(true) was called earlier.
     */
    public void onTouchOutside() {
        if(mFinishOnTouchOutside){
            finish();
        }
    }

    /**
     * Unlike dismissDialog, this removes the cache entry, so the next showDialog builds a new
     * dialog through onCreateDialog.
     */
    public final void removeDialog(int dialogId) {
        if (mManagedDialogs != null) {
            ManagedDialog dialog = (ManagedDialog) mManagedDialogs.get(dialogId);
            if (dialog != null) {
                dialog.mDialog.dismiss();
                mManagedDialogs.remove(dialogId);
            }
        }
    }

    /**
     * On the main thread the runnable runs immediately, so show, hide and finish complete before
     * returning. From other threads it is posted, and a null runnable is ignored.
     */
    public void runOnUIThread(Runnable runnable) {
        if (runnable != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mUIHandler.post(runnable);
            }
        }
    }

    /**
     * In permission mode this replaces the toast's params reference. Otherwise it copies the
     * values into the existing mWindowAttributes, which reach an attached window only at the next
     * addView or refreshWindowAttributes.
     */
    public void setAttributes(WindowManager.LayoutParams layoutParams) {
        if(isNeedPermissionPhone){
            miToast.params = layoutParams;
        }else {
            this.mWindowAttributes.copyFrom(layoutParams);
        }
    }

    protected void setBackground(Drawable drawable) {
        mViewContainer.setBackgroundDrawable(drawable);
    }

    protected void setBackgroundResource(int bgId) {
        mViewContainer.setBackgroundResource(bgId);
    }

    public void setContentView(int layoutId) {
        mViewContainer.setContentView(layoutId);
        this.onContentChange();
    }

    public void setContentView(View view) {
        mViewContainer.setContentView(view);
        this.onContentChange();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mViewContainer.setContentView(view, params);
        this.onContentChange();
    }

    /**
     * Changes only mWindowAttributes; an attached window keeps its old flags until refreshed.
     */
    public void setDefaultSystemUiVisibility() {
        this.mWindowAttributes.systemUiVisibility = mDefaultSystemUiVisibility;
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it toggles FLAG_WATCH_OUTSIDE_TOUCH on
     * the active attributes without refreshing an attached window.
     */
    public void setFinishOnTouchOutside(final boolean finish) {
        if(finish == mFinishOnTouchOutside) return;
        if(finish)getAttributes().flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        if(!finish)getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mFinishOnTouchOutside = finish;
    }

    /**
     * Takes effect only in permission mode, where the toast exists.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (miToast != null) miToast.setGravity(gravity, xOffset, yOffset);
    }

    public void setIntent(FloatViewIntent intent) {
        this.mIntent = intent;
    }

    public void setOnKeyListener(OnKeyListener listener) {
        this.mOnKeyListener = listener;
    }

    /**
     * Clears any earlier result data along with setting the code; the lock keeps the code and data
     * paired.
     */
    public final void setResult(int resultCode) {
        synchronized (this) {
            this.mResultCode = resultCode;
            this.mResultData = null;
        }

    }

    public final void setResult(int resultCode, Intent data) {
        synchronized (this) {
            this.mResultCode = resultCode;
            this.mResultData = data;
        }

    }

    public void show() {
        runOnUIThread(this.mShowAction);
    }

    public final void showDialog(int dialogId) {
        this.showDialog(dialogId, null);
    }
    /**
     * Clears FLAG_NOT_FOCUSABLE in the attributes only; refreshWindowAttributes is needed to apply
     * it to an attached window.
     */
    protected void focusWindow() {
        mWindowAttributes.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        LogUtil.i(TAG,getClass().getSimpleName()+" focusWindow is called! ");
    }

    protected void unFocusWindow() {
        mWindowAttributes.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        LogUtil.i(TAG,getClass().getSimpleName()+" unFocusWindow is called! ");
    }

    /**
     * On Android P and later, lets the content extend into short-edge display cutouts; it must be
     * set before the window is added or updated to take effect.
     */
    protected void fixAndroidPDisplayCutout(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getAttributes();
            if(attributes!=null){
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }
    /**
     * In permission mode the container is always set to GONE. The visibility check stops a
     * repeated hide from calling onStop twice.
     */
    private void hideMiInner(boolean manual){
        mShowing = false;

        if(this.mViewContainer != null && this.mViewContainer.getVisibility() != View.GONE) {
            this.mViewContainer.setVisibility(View.GONE);
            this.dispatchOnStop();
        }
    }
    /**
     * A non-manual hide keeps the container visible and only removes window focus, saving the old
     * focus state. A manual hide sets the container to GONE. Both call onStop once, and only while
     * the container is not GONE.
     */
    private void hideInner(boolean manual) {
        mShowing = false;
        if(this.mViewContainer != null && this.mViewContainer.getVisibility() != View.GONE) {
            if(!manual){
                // keep the window visible but drop its focus, remembering it for the next show
                windowFocusableCache = getWindowFocusStatus();
                if (windowFocusableCache==FOCUS){
                    unFocusWindow();
                    refreshWindowAttributes();
                }
            }else {
                mViewContainer.setVisibility(View.GONE);
            }
            dispatchOnStop();
        }
        Log.i(TAG,"hideInner:"+manual);

    }
    /**
     * Runs onDestroy and hides the toast; an already finished panel returns at once.
     */
    private void finishMiInner(){
        if(this.mViewContainer==null||this.mFinished) return;
        this.dispatchOnDestroy();
        if(miToast==null) return;
        miToast.hide();
        mFinished = true;
        mShowing = false;
    }

    /**
     * Removes the view right away when it is attached. The finally block runs onDestroy directly
     * on the current thread (reached from mFinishAction on the main thread) and clears the showing
     * and attached flags even when removal throws.
     */
    private void finishInner() {
        if(this.mViewContainer==null||this.mFinished) return;
        try {
            if(this.mAttached) {
                mWindowManager.removeViewImmediate(mViewContainer);
            }

            mFinished = true;
        } catch (Exception e) {
            LogUtil.w(TAG, e.getMessage(), e);
        } finally {
            this.mDestroyAction.run();
            mShowing = false;
            mAttached = false;
        }

    }
    /**
     * Shows the panel in one of three ways. If it is already showing, it only makes the container
     * visible. On first show, it adds the view to the window manager. If the view is still
     * attached from a hide, it restores the saved focus after a delay.
     */
    private void showInner() {
        if(this.mViewContainer == null) return;
        if(this.mShowing) {
            this.mViewContainer.setVisibility(View.VISIBLE);
        }else {
            this.dispatchOnCreate();
            this.dispatchOnStart();
            // onCreate or onStart may have called finish, which runs inline on the main thread, so
            // the panel must not be attached after that.
            if (mFinished) {
                this.finishInner();
                return;
            }
            if(!this.mAttached) {
                WindowManager.LayoutParams attributes = this.getAttributes();
                try {
                    // If addView throws, the exception propagates with mShowing and mAttached left
                    // false; the finally block still makes the container visible.
                    this.mWindowManager.addView(this.mViewContainer, attributes);
                    this.mShowing = true;
                    this.mAttached = true;
                }finally {
                    mViewContainer.setVisibility(View.VISIBLE);
                }
            } else {
                this.mShowing = true;
                if(windowFocusableCache==FOCUS){
                    // The delayed overload always posts, even on the main thread, so focus returns
                    // DELAY_DEFAULT ms (500) after the panel is shown.
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            focusWindow();
                            refreshWindowAttributes();
                            windowFocusableCache = -1;
                        }
                    }, DELAY_DEFAULT);
                }
            }

            mViewContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Pushes mWindowAttributes only while the view is attached and the panel is not finished.
     * WindowManager throws IllegalArgumentException for a view it does not hold, and that case is
     * logged instead.
     */
    private void refreshWindowAttributes() {
        if(mWindowAttributes!=null) {
            if (!mFinished&&mAttached) {
                try {
                    mWindowManager.updateViewLayout(mViewContainer, mWindowAttributes);
                    LogUtil.i(TAG, "refreshWindowAttributes is called! isfocusable:"+getWindowFocusStatus());
                } catch (IllegalArgumentException e) {
                    LogUtil.e(TAG, "refreshWindowAttributes fail because: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Uses the same create-then-start order as showInner, then installs the container as the
     * toast's view before showing it.
     */
    private void showMiExToast(){
        if(this.mViewContainer == null) return;
        if(this.mShowing) {
            this.mViewContainer.setVisibility(View.VISIBLE);
        }else {
            this.dispatchOnCreate();
            this.dispatchOnStart();
            if(miToast==null) return;
            miToast.setView(mViewContainer);
            miToast.show();
            mShowing = true;

            mViewContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A dialog is built on first use and cached by id. args reach onCreateDialog only at creation;
     * later calls only store them in mArgs. When creation returns null, nothing is cached and
     * false is returned, so a later call tries again.
     */
    public final boolean showDialog(int dialogId, Bundle args) {
        if (this.mManagedDialogs == null) {
            this.mManagedDialogs = new SparseArray<>();
        }

        ManagedDialog dialog = (ManagedDialog) this.mManagedDialogs.get(dialogId);
        if (dialog == null) {
            dialog = new ManagedDialog();
            dialog.mDialog = this.createDialog(dialogId, null, args);
            if (dialog.mDialog == null) {
                return false;
            }

            this.mManagedDialogs.put(dialogId, dialog);
        }

        dialog.mArgs = args;
        dialog.mDialog.show();
        return true;
    }

    public boolean isManualManage(){
        return false;
    }

    private SupportDialog createDialog(Integer dialogId, Bundle state, Bundle args) {
        SupportDialog dialog = this.onCreateDialog(dialogId, args);
        return dialog == null ? null : dialog;
    }

    /**
     * Chooses the toast or window hide path on the main thread.
     */
    void hide(final boolean manual) {
        runOnUIThread(new Runnable() {
            public void run() {
                if(isNeedPermissionPhone){
                    hideMiInner(manual);
                }else {
                    hideInner(manual);
                }
            }
        });
    }
    /**
     * Searches only the views inside the container.
     */
    public View findViewById(int id) {
        return mViewContainer.findViewById(id);
    }
    /**
     * A listener returning true consumes the key event before this panel's own callbacks see it.
     */
    public interface OnKeyListener {
        public boolean onKey(int keyCode, KeyEvent event);
    }

    private static class ManagedDialog {
        SupportDialog mDialog;
        Bundle mArgs;
    }
    /**
     * The inner check keeps onCreate to a single run even if two posts were queued before either
     * ran.
     */
    private Runnable mCreateAction = new Runnable() {
        public void run() {
            if (!mCreated) {
                mCalled = false;
                onCreate();
                checkSuperMethodCalled("onCreate()");
                mCreated = true;
            }

        }
    };
    private Runnable mStartAction = new Runnable() {
        public void run() {
            mCalled = false;
            onStart();
            checkSuperMethodCalled("onStart()");
        }
    };
    private Runnable mStopAction = new Runnable() {
        public void run() {
            mCalled = false;
            onStop();
            checkSuperMethodCalled("onStop()");
        }
    };
    /**
     * Runs on every invocation; finishInner calls it directly rather than through
     * dispatchOnDestroy.
     */
    private Runnable mDestroyAction = new Runnable() {
        public void run() {
            mCalled = false;
            onDestroy();
            checkSuperMethodCalled("onDestroy()");
        }
    };
    /**
     * Chooses the toast or window show path each time it runs.
     */
    private Runnable mShowAction = new Runnable() {
        public void run() {
            if(isNeedPermissionPhone){
                showMiExToast();
            }else {
                FloatPanel.this.showInner();
            }

        }
    };
    private Runnable mFinishAction = new Runnable() {
        public void run() {
            if(isNeedPermissionPhone){
                FloatPanel.this.finishMiInner();
            }else {
                FloatPanel.this.finishInner();
            }

        }
    };

    /**
     * Keeps the cache entry, so the next showDialog reuses the same dialog instance.
     */
    public final void dismissDialog(int dialogId) {
        if (mManagedDialogs == null) {
            return;
        }
        final ManagedDialog dialog = mManagedDialogs.get(dialogId);
        if (dialog == null)return;
        dialog.mDialog.dismiss();
    }

    /**
     * KeyEvent.dispatch calls onKeyDown or onKeyUp here with the container's DispatcherState,
     * which the back-key tracking in those methods relies on.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mOnKeyListener != null && (mOnKeyListener.onKey(event.getKeyCode(), event))) {
            return true;
        } else {
            FrameLayout container = mViewContainer;
            return event.dispatch(this, container != null ? container.getKeyDispatcherState() : null, this);
        }
    }

    /**
     * Touches go only to onTouchEvent, which consumes nothing by default.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return this.onTouchEvent(event);
    }

    public void finish() {
        this.runOnUIThread(this.mFinishAction);
    }

    /**
     * Unlike the one-argument overload, this always goes through the handler, so the runnable runs
     * later even when called on the main thread.
     */
    public void runOnUIThread(Runnable runnable, long timeDelay) {
        if (runnable != null) {
            this.mUIHandler.postDelayed(runnable,timeDelay);
        }
    }
}
