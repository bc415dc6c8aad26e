package com.tencent.hawk.bridge;

import android.content.Context;

import java.io.FileOutputStream;

/**
 * Keeps the cloud-control answer of the report server, where CC.readCCIden reads it at the next
 * start.
 */
public class Fetcher {
    public static boolean storeStandaloneCC(Context context, byte[] data) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(Constant.APM_STANDALONE_CC_HTTP, Context.MODE_PRIVATE);
            out.write(data);
            return true;
        } catch (Exception e) {
            HawkLogger.e("store cc failed: " + e.getMessage());
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
