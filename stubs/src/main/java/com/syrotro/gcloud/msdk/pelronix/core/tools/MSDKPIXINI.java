/*
 * Stand-in for the MSDK core's config (com.syrotro.gcloud.msdk.pelronix.core.tools.MSDKPIXINI): the
 * key=value lines of the game's asset MSDKConfig.ini, read once an Activity is known.
 */
package com.syrotro.gcloud.msdk.pelronix.core.tools;

import android.app.Activity;

import com.syrotro.gcloud.msdk.pelronix.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pelronix.core.common.MSDKFile;

import java.io.StringReader;
import java.util.Properties;

public class MSDKPIXINI {
    private static Properties sConfig;

    private static synchronized Properties config() {
        if (sConfig == null) {
            Activity activity = MSDKPlatform.getActivity();
            if (activity == null) {
                return new Properties();
            }
            sConfig = new Properties();
            try {
                sConfig.load(new StringReader(MSDKFile.readAsset(activity, "MSDKConfig.ini")));
            } catch (Exception e) {
                MSDKLog.e("", "MSDKConfig.ini: " + e.getMessage());
            }
        }
        return sConfig;
    }

    public static String getValue(String key, String defaultValue) {
        return config().getProperty(key, defaultValue);
    }

    public static boolean getDebugConfig(String key, boolean defaultValue) {
        String v = getValue(key, null);
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim()) || "1".equals(v.trim());
    }

    public static boolean isDebug() {
        return getDebugConfig("MSDK_DEBUG", false);
    }
}
