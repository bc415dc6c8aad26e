/*
 * A dialog overlay drawn inside an existing ViewGroup rather than as a window. The constructor
 * builds a dim, touch-absorbing mask and a centred card with a title, a message and a bottom bar,
 * attaches the overlay to parentView and hides it. The bar holds one full-width OK button for
 * alert() and overlapping half-width cancel and OK buttons for confirm(). Each show method toggles
 * which set is visible. Any tap on a visible button runs the stored callback and then hides the
 * overlay. A single instance is meant to be reused for many alerts and confirms.
 */
package com.tencent.slugsdk.minprogram;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

public class MinProgramDialog extends RelativeLayout {
    private static final String TAG = "MinProgramDialog";

    /**
     * Always set to this in the constructor; the click listeners and show methods go through it.
     */
    private MinProgramDialog instance;

    private Context context;
    private ViewGroup parentView;

    /**
     * Only the show methods change these buttons' visibility; the listeners hide the whole overlay
     * instead.
     */
    private RelativeLayout maskLayer;
    private TextView btnAlert;
    private RelativeLayout dialogWrap;
    private TextView dialogTitle;
    private TextView dialogContent;
    private TextView btnConfirmCancel;
    private TextView btnConfirmOK;

    private dialogAlertCallback alertCallback;
    private dialogConfirmCallback confirmCallback;

    /**
     * Constructing is enough to attach: initView adds the overlay to parentView and leaves it
     * invisible.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MinProgramDialog(Context context, ViewGroup parentView) {
        super(context);

        try {
            SlugLog.i(TAG, "start MinProgramDialog");

            this.context = context;
            this.parentView = parentView;
            this.instance = this;

            initView();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView() {
        try {
            SlugLog.i(TAG, "start initView");

            maskLayer = new RelativeLayout(context);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Black at alpha 64 of 255 dims the content behind the overlay to about a quarter.
            maskLayer.setBackgroundColor(Color.argb(64, 0, 0, 0));
            addView(maskLayer, layoutParams);

            // An empty listener makes the mask consume taps, so views under the overlay cannot be
            // clicked while it shows.
            maskLayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {}
            });

            // The card width is 686, or the window width in pixels when that is smaller. For
            // example, a 600-pixel window gives 600, and that value is then passed through
            // densityPx.
            int width = 686;
            int windowWidth = getResources().getDisplayMetrics().widthPixels;
            if (width > windowWidth) {
                width = windowWidth;
            }

            dialogWrap = new RelativeLayout(context);

            LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            layoutParams1.leftMargin = SlugUtil.densityPx(context, 32);
            layoutParams1.rightMargin = SlugUtil.densityPx(context, 32);

            layoutParams1.width = SlugUtil.densityPx(context, width);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);

            dialogWrap.setBackground(SlugUtil.getDrawableResource(context, "slugsdk_bg_corners_dialog"));
            addView(dialogWrap, layoutParams1);
            // Lets the card take its own taps so they do not reach the mask.
            dialogWrap.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {}
            });

            dialogTitle = new TextView(context);

            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.leftMargin = SlugUtil.densityPx(context, 64);
            layoutParams2.rightMargin = SlugUtil.densityPx(context, 64);
            layoutParams2.topMargin = SlugUtil.densityPx(context, 64);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);

            dialogTitle.setTextColor(Color.argb(217, 0, 0, 0));
            dialogTitle.setTextSize(18);
            // Placeholder text, kept until an alert or confirm supplies a title that
            // SlugUtil.strNotEmpty accepts.
            dialogTitle.setText("提示");

            dialogTitle.setId(RelativeLayout.generateViewId());
            dialogWrap.addView(dialogTitle, layoutParams2);

            dialogContent = new TextView(context);

            LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            layoutParams3.leftMargin = SlugUtil.densityPx(context, 64);
            layoutParams3.rightMargin = SlugUtil.densityPx(context, 64);
            layoutParams3.topMargin = SlugUtil.densityPx(context, 32);
            layoutParams3.bottomMargin = SlugUtil.densityPx(context, 64);

            // The BELOW rule needs the title's generated id, which is why it was set before the
            // title was added.
            layoutParams3.addRule(RelativeLayout.BELOW, dialogTitle.getId());
            layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);

            dialogContent.setTextColor(Color.argb(166, 0, 0, 0));
            dialogContent.setTextSize(16);
            dialogContent.setText("提示");

            dialogContent.setId(RelativeLayout.generateViewId());
            dialogWrap.addView(dialogContent, layoutParams3);

            RelativeLayout layout = new RelativeLayout(context);

            LayoutParams layoutParams4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The bottom bar is 112 through densityPx tall and sits under the message.
            layoutParams4.height = SlugUtil.densityPx(context, 112);

            layoutParams4.addRule(RelativeLayout.BELOW, dialogContent.getId());

            layout.setBackground(SlugUtil.getDrawableResource(context, "slugsdk_bg_border_top_dialog"));

            dialogWrap.addView(layout, layoutParams4);

            // btnAlert fills the whole bar, while cancel and OK each take one half of it. Because
            // they overlap, only one set may be visible; invisible views get no taps.
            btnAlert = new TextView(context);

            LayoutParams layoutParams5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            btnAlert.setGravity(Gravity.CENTER);
            btnAlert.setText("确定");
            btnAlert.setTextSize(16);
            btnAlert.setTextColor(Color.parseColor("#B49C72"));
            layout.addView(btnAlert, layoutParams5);

            btnAlert.setVisibility(View.INVISIBLE);

            btnAlert.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the overlay hides and stays stored, so it can run
                    // again after a later alert().
                    if (alertCallback != null) {
                        alertCallback.callback();
                    }

                    instance.setVisibility(INVISIBLE);
                }
            });

            btnConfirmCancel = new TextView(context);

            LayoutParams layoutParams6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

            // Integer halves of the card width: 686 gives 343, and 601 would give 300.
            layoutParams6.width = SlugUtil.densityPx(context, width / 2);
            layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            btnConfirmCancel.setGravity(Gravity.CENTER);
            btnConfirmCancel.setText("取消");
            btnConfirmCancel.setTextSize(16);
            btnConfirmCancel.setTextColor(Color.parseColor("#B49C72"));
            btnConfirmCancel.setBackground(SlugUtil.getDrawableResource(context, "slugsdk_bg_border_right_dialog"));
            layout.addView(btnConfirmCancel, layoutParams6);

            btnConfirmCancel.setVisibility(View.INVISIBLE);

            btnConfirmCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmCallback != null) {
                        confirmCallback.cancelCallback();
                    }

                    instance.setVisibility(INVISIBLE);
                }
            });

            btnConfirmOK = new TextView(context);

            LayoutParams layoutParams7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

            layoutParams7.width = SlugUtil.densityPx(context, width / 2);
            layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            btnConfirmOK.setGravity(Gravity.CENTER);
            btnConfirmOK.setText("确定");
            btnConfirmOK.setTextSize(16);
            btnConfirmOK.setTextColor(Color.parseColor("#B49C72"));
            layout.addView(btnConfirmOK, layoutParams7);

            btnConfirmOK.setVisibility(View.INVISIBLE);

            btnConfirmOK.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmCallback != null) {
                        confirmCallback.okCallback();
                    }

                    instance.setVisibility(INVISIBLE);
                }
            });

            // The overlay is attached last and hidden, so nothing shows until alert() or confirm()
            // is called.
            parentView.addView(this);
            setVisibility(INVISIBLE);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * A title or message that SlugUtil.strNotEmpty rejects keeps the text already shown, which may
     * be left over from an earlier call. With a null callback, the texts change but the dialog
     * stays hidden.
     */
    public void alert(String title, String message, dialogAlertCallback callback) {
        try {
            SlugLog.i(TAG, "start alert");

            if (SlugUtil.strNotEmpty(title)) {
                instance.dialogTitle.setText(title);
            }

            if (SlugUtil.strNotEmpty(message)) {
                instance.dialogContent.setText(message);
            }

            if (callback == null) {
                return;
            }

            instance.alertCallback = callback;
            // Alert mode shows only the single full-width OK button.
            btnConfirmCancel.setVisibility(INVISIBLE);
            btnConfirmOK.setVisibility(INVISIBLE);
            btnAlert.setVisibility(VISIBLE);

            instance.setVisibility(VISIBLE);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Same text and null-callback rules as alert().
     */
    public void confirm(String title, String message, dialogConfirmCallback callback) {
        try {
            SlugLog.i(TAG, "start confirm");

            if (SlugUtil.strNotEmpty(title)) {
                instance.dialogTitle.setText(title);
            }

            if (SlugUtil.strNotEmpty(message)) {
                instance.dialogContent.setText(message);
            }

            if (callback == null) {
                return;
            }

            // An alertCallback from an earlier alert() stays stored but cannot be reached while
            // btnAlert is hidden.
            instance.confirmCallback = callback;
            btnConfirmCancel.setVisibility(VISIBLE);
            btnConfirmOK.setVisibility(VISIBLE);
            btnAlert.setVisibility(INVISIBLE);

            instance.setVisibility(VISIBLE);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public interface dialogAlertCallback {
        void callback();
    }

    /**
     * cancelCallback runs for the left button and okCallback for the right one; either tap then
     * hides the overlay.
     */
    public interface dialogConfirmCallback {
        void cancelCallback();
        void okCallback();
    }
}
