/*
 * Starts an asynchronous statistics-event report; a null context does nothing, and from API 11
 * reports run one at a time on the serial executor.
 */
package com.tencent.igame.priority.sdk.report;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public class ReportLauncher {
    public static void launch(Context context, String openId, int utype, String token, String eventKey, String eventValue) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            new ReportTask(context,openId,utype,token,eventKey,eventValue).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        } else {
            new ReportTask(context,openId,utype,token,eventKey,eventValue).execute(new Void[0]);
        }
    }
}
