/*
 * Both entry points build the same plain-text message. The target name is used only as the
 * chooser's title and in the log, so the user picks the app.
 */
package com.tencent.slugsdk.util;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Shares a page's message (title, desc, url) to a messenger through the system's share sheet.
 */
public class SlugShare {
    public static void sendToQQ(JSONObject param, Activity activity) {
        share(param, activity, "QQ");
    }

    public static void sendToWeixin(JSONObject param, Activity activity) {
        share(param, activity, "Weixin");
    }

    private static void share(JSONObject param, Activity activity, String target) {
        // Missing keys read as "", and trim removes only outer line breaks. E.g. no title gives
        // "desc\nurl", but no desc keeps "title\n\nurl".
        String text = param.optString("title") + "\n" + param.optString("desc") + "\n" + param.optString("url");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        SlugLog.i("SlugShare", "share to " + target + ": " + text.trim());
        activity.startActivity(Intent.createChooser(intent, target));
    }
}
