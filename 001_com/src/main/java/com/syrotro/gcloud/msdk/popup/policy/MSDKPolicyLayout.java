/*
 * Builds the policy pop-up's views in code: a column that holds an HTML text view and a row of two
 * buttons. Clicks go to the OnPolicyCallback given by setPolicyCallback. setHTML and
 * setButtonStyle fill in the text and the labels, and the host dialog takes the column through
 * getLayout and removeFromParent. The lifecycle methods have no work to do here.
 */
package com.syrotro.gcloud.msdk.popup.policy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.gcloud.msdk.popup.base.IMSDKDialogLayout;
import com.syrotro.gcloud.msdk.popup.utils.PopupViews;

/**
 * The policy pop-up: the policy text and the buttons "不同意" (cancel) and "同意" (confirm).
 */
public class MSDKPolicyLayout implements IMSDKDialogLayout {
    private final LinearLayout layout;
    private final TextView text;
    private final Button cancel;
    private final Button confirm;
    private OnPolicyCallback callback;

    public MSDKPolicyLayout(Activity activity) {
        layout = PopupViews.column(activity);
        text = PopupViews.htmlText(activity);
        layout.addView(text);
        LinearLayout buttons = new LinearLayout(activity);
        // The listeners read callback at click time rather than when they are built, so a callback
        // set later still gets the clicks; with none set, a click does nothing.
        cancel = PopupViews.button(activity, "不同意", 0xFF8A8A8A, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onCancel();
            }
        });
        confirm = PopupViews.button(activity, "同意", 0xFF1E6FD9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onConfirm();
            }
        });
        // Cancel is added before confirm, so it comes first in the row.
        buttons.addView(cancel);
        buttons.addView(confirm);
        layout.addView(buttons);
    }

    public void setPolicyCallback(OnPolicyCallback callback) {
        this.callback = callback;
    }

    public void setHTML(String html) {
        PopupViews.setHtml(text, html);
    }

    public void setButtonStyle(String nativeStyle) {
        // Each label comes from PopupViews.word, given the style string, the key and the built-in
        // text.
        cancel.setText(PopupViews.word(nativeStyle, "cancel", "不同意"));
        confirm.setText(PopupViews.word(nativeStyle, "confirm", "同意"));
    }

    @Override
    public void removeFromParent() {
        // The parent is checked first, so the call does nothing when the view is not attached; the
        // dialog calls it before it adds the view elsewhere.
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
    }

    @Override
    public View getLayout() {
        return layout;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
