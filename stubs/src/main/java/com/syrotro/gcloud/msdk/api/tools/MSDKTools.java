/* Stand-in for the MSDK API's config reader (com.syrotro.gcloud.msdk.api.tools.MSDKTools): typed reads of MSDKPIXINI. */
package com.syrotro.gcloud.msdk.api.tools;

import com.syrotro.gcloud.msdk.pelronix.core.tools.MSDKPIXINI;

public class MSDKTools {
    public static String getConfig(String key, String defaultValue) {
        return MSDKPIXINI.getValue(key, defaultValue);
    }

    public static boolean getConfig(String key, boolean defaultValue) {
        String v = MSDKPIXINI.getValue(key, null);
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim()) || "1".equals(v.trim());
    }

    public static int getConfig(String key, int defaultValue) {
        try {
            return Integer.parseInt(MSDKPIXINI.getValue(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getConfig(String key, long defaultValue) {
        try {
            return Long.parseLong(MSDKPIXINI.getValue(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
