/*
 * Each dispatch asks the listener first and falls back to normal FrameLayout handling only when
 * the listener returns false or none is set. Every setContentView variant removes all children
 * before adding, so the container holds one content view at a time.
 */
package com.rallaria.pandora.srp.ui.component;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The root view of a float panel's window. Keys, touches, touches outside the window and
 * configuration changes go to the panel first.
 */
public class FloatViewContainer extends FrameLayout {
    public interface FloatContainerListener {
        boolean dispatchKeyEvent(KeyEvent event);

        boolean dispatchTouchEvent(MotionEvent event);

        void onTouchOutside();

        void onConfigurationChanged(Configuration configuration);
    }

    private FloatContainerListener mListener;

    public FloatViewContainer(Context context) {
        super(context);
    }

    public void setFloatContainerListener(FloatContainerListener listener) {
        mListener = listener;
    }

    public void setContentView(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setContentView(View view) {
        removeAllViews();
        addView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        removeAllViews();
        addView(view, params);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Short-circuit: when the listener consumes the key, super is skipped and the child views
        // never see it.
        return (mListener != null && mListener.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Outside touches are always reported as consumed, even with no listener, so they never
        // reach the children.
        if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
            if (mListener != null) {
                mListener.onTouchOutside();
            }
            return true;
        }
        // Inside touches follow the same rule as keys: once the listener consumes one, the
        // children are skipped.
        return (mListener != null && mListener.dispatchTouchEvent(event)) || super.dispatchTouchEvent(event);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With no listener set, a configuration change gets only FrameLayout's own handling.
        if (mListener != null) {
            mListener.onConfigurationChanged(newConfig);
        }
    }
}
