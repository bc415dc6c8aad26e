/*
 * Builds the menu entirely in code: the panel fills the screen as a dimmed overlay and holds one
 * white list of two rows. show only makes it visible, and every tap path hides it again. The
 * list's layout depends on orientation, so setOrientationStyle has to be called again after a
 * rotation; the constructor calls it once with the orientation of that moment.
 */
package com.tencent.slugsdk.minprogram;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

/**
 * The mini program's menu: a panel over a dimmed screen with "reload" (the mini program starts
 * again) and "cancel"; a tap outside closes it too.
 */
public class MinProgramMenuPanel extends RelativeLayout {
    private static final String TAG = "MinProgramMenuPanel";
    private final LinearLayout panel;

    public MinProgramMenuPanel(final SlugMiniProgramActivity activity) {
        super(activity);
        setBackgroundColor(0x99000000);
        // The rows consume their own clicks, so only taps outside them reach this listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(item(activity, "重新进入小程序", new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                // The panel is hidden first, then a null page asks the activity to reload with no
                // target page, as a reLaunch without a url does.
                activity.reloadMinProgram(null);
            }
        }));
        panel.addView(item(activity, "取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        }));
        addView(panel);
        setOrientationStyle(activity);
    }

    private TextView item(Activity activity, String text, OnClickListener listener) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(Color.BLACK);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(listener);
        // Every row gets the same height, which SlugUtil.densityPx gives for 50.
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SlugUtil.densityPx(activity, 50)));
        return item;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Bottom sheet in portrait, a centred box in landscape. */
    public void setOrientationStyle(Activity activity) {
        try {
            boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    landscape ? SlugUtil.densityPx(activity, 320) : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(landscape ? CENTER_IN_PARENT : ALIGN_PARENT_BOTTOM);
            panel.setLayoutParams(lp);
        } catch (Exception e) {
            // On failure the panel keeps its previous layout parameters.
            SlugLog.e(TAG, e);
        }
    }
}
