/* Stand-in for the MSDK core's file helper (com.syrotro.gcloud.msdk.pelronix.core.common.MSDKFile). */
package com.syrotro.gcloud.msdk.pelronix.core.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class MSDKFile {
    /** The asset's text, or "" when there is no context or no such asset. */
    public static String readAsset(Context context, String name) {
        if (context == null) {
            return "";
        }
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
