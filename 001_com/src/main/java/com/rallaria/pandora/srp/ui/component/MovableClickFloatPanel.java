/*
 * Moves the panel by rewriting x and y in the window's layout params and pushing them to the
 * window manager. Positions are converted both ways between pixel left-top offsets and centre
 * fractions of the screen, with clamping so the panel never leaves the screen. When a drag ends,
 * the centre fraction is saved, so getRecordIconPositionByPreF returns it later.
 */
package com.rallaria.pandora.srp.ui.component;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.rallaria.pandora.nsr.IRecorderProtocol;
import com.rallaria.pandora.srp.cache.UserSettings;

/**
 * A float panel the size of its content that the player can drag, unless locked. A touch that
 * does not move is left to the views inside, as a click. A position is the centre of the panel in
 * fractions of the screen's width and height; where it was last dragged to is kept in settings
 * 100006 and 100007.
 */
public class MovableClickFloatPanel extends FloatPanel {
    protected IRecorderProtocol mRecordMgr;
    private boolean mLockMove;
    private boolean mDragging;
    private float mDownRawX, mDownRawY;
    private int mDownX, mDownY;
    private final int mTouchSlop;

    public MovableClickFloatPanel(Context context) {
        super(context);
        WindowManager.LayoutParams attributes = getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touch-modal: touches outside the panel pass to the windows behind it.
        attributes.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRecordManager(IRecorderProtocol recordMgr) {
        mRecordMgr = recordMgr;
    }

    public void lockMove() {
        mLockMove = true;
    }

    public void unLockMove() {
        mLockMove = false;
    }

    public PointF getCurCenterPositionPercent() {
        View content = getViewContainer();
        // measure only fills in a size when the view has not been laid out yet. Example: x 440 for
        // a 200 px wide panel on a 1080 px screen gives (440 + 100) / 1080 = 0.5.
        measure(content);
        WindowManager.LayoutParams attributes = getAttributes();
        return new PointF(fraction(attributes.x + content.getMeasuredWidth() / 2f, getScreenWidth()),
                fraction(attributes.y + content.getMeasuredHeight() / 2f, getScreenHeight()));
    }

    /**
     * Places the panel's centre; the panel stays whole on the screen.
     */
    public void setPosition(float xPercent, float yPercent) {
        View content = getViewContainer();
        measure(content);
        WindowManager.LayoutParams attributes = getAttributes();
        // The inverse of getCurCenterPositionPercent: centre fraction to left edge, then clamp.
        // Example: 0.5 on 1080 px with a 200 px panel gives 540 - 100 = 440; 0.98 gives 958,
        // clamped to 880.
        attributes.x = clamp(Math.round(xPercent * getScreenWidth() - content.getMeasuredWidth() / 2f),
                getScreenWidth() - content.getMeasuredWidth());
        attributes.y = clamp(Math.round(yPercent * getScreenHeight() - content.getMeasuredHeight() / 2f),
                getScreenHeight() - content.getMeasuredHeight());
        updateWindow();
    }

    /**
     * The position the panel was last dragged to, or (-1, -1) when it never was.
     */
    public PointF getRecordIconPositionByPreF() {
        return new PointF(UserSettings.getFloat(100006, -1f), UserSettings.getFloat(100007, -1f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams attributes = getAttributes();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the raw finger position and the window offset at touch-down. Moves are
                // measured as totals from these, so rounding never builds up. Returning false
                // leaves the down event to the views inside.
                mDragging = false;
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = attributes.x;
                mDownY = attributes.y;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // The lock is checked only before a drag starts; a drag already under way
                // continues if lockMove is called mid-gesture.
                if (!mDragging && !mLockMove && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    View content = getViewContainer();
                    // Uses the laid-out size here, since a panel being dragged is on screen.
                    attributes.x = clamp(mDownX + Math.round(dx), getScreenWidth() - content.getWidth());
                    attributes.y = clamp(mDownY + Math.round(dy), getScreenHeight() - content.getHeight());
                    updateWindow();
                }
                // Consumed only while dragging, so a small jiggle within the slop still ends as a
                // click.
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a finished drag is saved and consumed; a cancel saves the position just as
                // an up does.
                if (mDragging) {
                    mDragging = false;
                    PointF position = getCurCenterPositionPercent();
                    UserSettings.put(100006, position.x);
                    UserSettings.put(100007, position.y);
                    return true;
                }
                return false;
            default:
                return mDragging;
        }
    }

    private void updateWindow() {
        // When the panel is not attached or is finishing, only the stored params change.
        if (mAttached && !isFinishing()) {
            getWindowManager().updateViewLayout(getViewContainer(), getAttributes());
        }
    }

    private static void measure(View view) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
    }

    private static int clamp(int value, int max) {
        // Keeps value within [0, max]. A panel bigger than the screen gives a negative max, which
        // is treated as 0. Example: clamp(-5, 880) = 0, clamp(900, 880) = 880, clamp(10, -40) = 0.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    private static float fraction(float value, int total) {
        // A screen size of 0 or less yields 0 instead of dividing by it.
        return total <= 0 ? 0 : value / total;
    }
}
