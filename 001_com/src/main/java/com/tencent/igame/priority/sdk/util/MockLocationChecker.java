/*
 * Tells whether the mock_location secure setting is on; only the exact value "1" counts, so an
 * absent setting gives false.
 */
package com.tencent.igame.priority.sdk.util;

import android.content.Context;
import android.provider.Settings;

public class MockLocationChecker {
    /**
     * The developer setting that lets apps give mock locations.
     */
    public static boolean isMockLocationEnabled(Context context) {
        return "1".equals(Settings.Secure.getString(context.getContentResolver(), "mock_location"));
    }
}
