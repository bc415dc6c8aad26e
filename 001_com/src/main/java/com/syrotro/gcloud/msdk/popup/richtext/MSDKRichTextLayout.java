/*
 * Builds the rich-text pop-up in code: a close button at the top, an HTML text view, and a row
 * with negative and positive buttons, all in one column. Each click is sent to the
 * OnRichTextCallback given by setRichTextCallback, which is read at click time, so a click before
 * it is set does nothing. setStyle decides whether the close button shows and sets the two labels,
 * and setHTML fills the text. The host dialog places the column through getLayout and
 * removeFromParent, and the lifecycle calls have no work here.
 */
package com.syrotro.gcloud.msdk.popup.richtext;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.gcloud.msdk.popup.base.IMSDKDialogLayout;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.utils.PopupViews;

/**
 * The rich-text pop-up: a close button "关闭" when the pop-up may be skipped, the text, and the
 * buttons "取消" (negative) and "确定" (positive).
 */
public class MSDKRichTextLayout implements IMSDKDialogLayout {
    private final LinearLayout layout;
    private final TextView text;
    private final Button close;
    private final Button negative;
    private final Button positive;
    private OnRichTextCallback callback;

    public MSDKRichTextLayout(Activity activity) {
        layout = PopupViews.column(activity);
        close = PopupViews.button(activity, "关闭", 0xFF5A5A5A, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onClose();
            }
        });
        // Wrap-content params make the close button take only its own size within the column.
        close.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The close button is added before the text, so it sits at the top.
        layout.addView(close);
        text = PopupViews.htmlText(activity);
        layout.addView(text);
        LinearLayout buttons = new LinearLayout(activity);
        negative = PopupViews.button(activity, "取消", 0xFF8A8A8A, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onNegative();
            }
        });
        positive = PopupViews.button(activity, "确定", 0xFF1E6FD9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onPositive();
            }
        });
        // Negative is added before positive, so it comes first in the row.
        buttons.addView(negative);
        buttons.addView(positive);
        layout.addView(buttons);
    }

    public void setRichTextCallback(OnRichTextCallback callback) {
        this.callback = callback;
    }

    public void setHTML(String html) {
        PopupViews.setHtml(text, html);
    }

    public void setStyle(MSDKPopupConfig.WindowType windowType, String nativeStyle) {
        // Only CAN_SKIP shows the close button. Any other window type hides it with GONE, so it
        // takes no space in the column.
        close.setVisibility(windowType == MSDKPopupConfig.WindowType.CAN_SKIP ? View.VISIBLE : View.GONE);
        // Each label comes from PopupViews.word, given the style string, the key and the built-in
        // text.
        negative.setText(PopupViews.word(nativeStyle, "cancel", "取消"));
        positive.setText(PopupViews.word(nativeStyle, "confirm", "确定"));
    }

    @Override
    public void removeFromParent() {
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
