package com.tencent.estvbc.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble under its anchor; a touch outside closes it.
 */
public class DouyinRulePopupWindow extends PopupWindow {

    private DouyinRulePopupWindow(View content) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public static DouyinRulePopupWindow showTip(View anchor, String msg) {
        TextView text = new TextView(anchor.getContext());
        text.setText(msg);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(0xFFFFD90A);
        int pad = (int) (8 * anchor.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        DouyinRulePopupWindow window = new DouyinRulePopupWindow(text);
        window.showAsDropDown(anchor);
        return window;
    }
}
