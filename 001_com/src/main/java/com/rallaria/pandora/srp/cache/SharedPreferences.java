package com.rallaria.pandora.srp.cache;

import android.content.Context;

import com.rallaria.pandora.srp.util.SRCommon;

/**
 * The recorder's saved state: whether the red dot on the video button shows.
 */
public class SharedPreferences {
    private static final String NAME = "psr_settings";
    private static final String KEY_RED_DOT = "red_dot";
    private static final SharedPreferences sInstance = new SharedPreferences();

    public static SharedPreferences getInstance() {
        return sInstance;
    }

    private android.content.SharedPreferences prefs() {
        return SRCommon.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean isRedDotShow() {
        return prefs().getBoolean(KEY_RED_DOT, false);
    }

    public void setOpenRedDot(boolean show) {
        prefs().edit().putBoolean(KEY_RED_DOT, show).apply();
    }
}
