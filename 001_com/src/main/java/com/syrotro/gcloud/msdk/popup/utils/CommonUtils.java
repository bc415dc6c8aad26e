/*
 * Holds two checks that pop-ups share: whether a channel is in an allow-list, and whether a URL's
 * scheme is in a fixed set.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.net.Uri;
import android.text.TextUtils;

/** Checks shared by the pop-ups. */
public class CommonUtils {
    /**
     * Whether a pop-up is for this channel: validPlatform is a comma-separated list of channel
     * ids; an empty list allows every channel.
     */
    public static boolean checkValidPlatform(String validPlatform, String channelID) {
        if (TextUtils.isEmpty(validPlatform)) {
            return true;
        }
        // With a list present, an empty channel never matches.
        if (TextUtils.isEmpty(channelID)) {
            return false;
        }
        for (String platform : validPlatform.split(",")) {
            // Entries and the channel are trimmed and compared ignoring case: the list "1, 2"
            // matches channel "2", while "12" matches neither entry.
            if (platform.trim().equalsIgnoreCase(channelID.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the URL's scheme is one that the system's own apps open (web, phone, mail, sms). */
    public static boolean isSystemScheme(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        // Any scheme outside these five gives false, and so does a URL with no scheme, such as a
        // bare path, through the null check above.
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "tel":
            case "mailto":
            case "sms":
                return true;
            default:
                return false;
        }
    }
}
