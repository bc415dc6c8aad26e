package com.syrotro.gcloud.msdk.popup.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The plain views that the native pop-ups are made of: an HTML text and a row of buttons whose
 * words a native style ({"confirm": ..., "cancel": ...}) may set.
 */
public class PopupViews {
    public static TextView htmlText(Activity activity) {
        TextView text = new TextView(activity);
        text.setTextColor(Color.BLACK);
        text.setTextSize(15);
        text.setPadding(40, 40, 40, 20);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        return text;
    }

    @SuppressWarnings("deprecation")
    public static void setHtml(TextView text, String html) {
        text.setText(Html.fromHtml(html == null ? "" : html));
    }

    public static Button button(Activity activity, String word, int color, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public static LinearLayout column(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        return layout;
    }

    /** The word that the native style gives for a button, or the default. */
    public static String word(String nativeStyle, String key, String defaultWord) {
        try {
            return new JSONObject(nativeStyle).optString(key, defaultWord);
        } catch (Exception e) {
            return defaultWord;
        }
    }
}
