/*
 * Wraps WindowManager addView and removeViewImmediate with a showing flag, so show and hide can be
 * called repeatedly without adding or removing twice. params is public and read at show time, so
 * changes made before show() take effect. Later changes do not, since nothing here updates an
 * attached view.
 */
package com.rallaria.pandora.srp.ui.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A float panel shown as a window of its own over other apps, for phones where a panel cannot be
 * a window of the game activity.
 */
public class MiExToast {
    public WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final WindowManager mWindowManager;
    private View mView;
    private boolean mShowing;

    public MiExToast(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // An application-overlay window needs the draw-over-other-apps permission. Because it is
        // not focusable, keys keep going to the window behind, and the screen stays on while it is
        // shown.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Left-top gravity makes the x and y offsets from setGravity count from the screen's
        // left-top corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
    }

    /**
     * Kept for the toast interface: the window stays until hide().
     */
    public void setDuration(int duration) {
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        params.gravity = gravity;
        params.x = xOffset;
        params.y = yOffset;
    }

    public void setView(View view) {
        mView = view;
    }

    public void show() {
        // With no view set, show does nothing.
        if (!mShowing && mView != null) {
            mWindowManager.addView(mView, params);
            mShowing = true;
        }
    }

    public void hide() {
        if (mShowing) {
            mWindowManager.removeViewImmediate(mView);
            mShowing = false;
        }
    }
}
