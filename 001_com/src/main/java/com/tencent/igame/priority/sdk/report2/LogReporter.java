/*
 * Buffers log entries in a process-wide singleton and uploads them with UploadLogTask. flush sends
 * the whole buffer, and reportNow sends a single entry. init must run first to store the context
 * weakly, and configure supplies the tag and appId passed to each task. If the context has been
 * collected when an upload is attempted, the buffer is cleared and the singleton dropped, so the
 * next getInstance builds a fresh one.
 */
package com.tencent.igame.priority.sdk.report2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.tencent.igame.priority.sdk.util.SdkLog;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogReporter {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LogReporter instance = null;
    private JSONArray logs;
    private WeakReference<Context> contextRef;
    private String tag;
    private int appId;

    private LogReporter() {
        this.logs = new JSONArray();
    }

    public static LogReporter getInstance() {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter();
                }
            }
        }
        return instance;
    }

    private void uploadLogs(boolean fromBuffer, JSONArray logs) {
        Context context = contextRef.get();
        if (context != null) {
            // A null or empty array sends nothing and creates no task.
            if (logs != null && logs.length() != 0) {
                if (Build.VERSION.SDK_INT >= 11) {
                    UploadLogTask task = new UploadLogTask(context, tag, appId, logs, fromBuffer);
                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                } else {
                    UploadLogTask task = new UploadLogTask(context, tag, appId, logs, fromBuffer);
                    task.execute();
                }
            }
        } else {
            clearLogs();
            instance = null;
        }
    }

    public void clearLogs() {
        logs = new JSONArray();
    }

    /**
     * Appends an entry with level, current epoch milliseconds and message; an entry that fails to
     * encode is logged and dropped.
     */
    public void addLog(int lev, String msg) {
        try {
            JSONObject logObj = new JSONObject();
            logObj.put("lev", lev);
            logObj.put("time", System.currentTimeMillis());
            logObj.put("msg", msg);
            logs.put(logObj);
        } catch (JSONException je) {
            SdkLog.error(je);
        }
    }

    /**
     * Wraps the application context, not the one passed in, and also discards any buffered
     * entries.
     */
    public void init(Context context) {
        if (context != null) {
            this.contextRef = new WeakReference<Context>(context.getApplicationContext());
        }
        this.logs = new JSONArray();
    }

    public void configure(String tag, int appId) {
        this.tag = tag;
        this.appId = appId;
    }

    /**
     * The current array goes to the task and the field is then replaced by a new array, so entries
     * added later form the next batch.
     */
    public void flush() {
        uploadLogs(true, logs);
        clearLogs();
    }

    /**
     * Bypasses the buffer: the single entry is uploaded at once with fromBuffer false, and
     * buffered entries are left in place.
     */
    public void reportNow(int lev, String msg) {
        JSONArray logs = new JSONArray();
        try {
            JSONObject logObj = new JSONObject();
            logObj.put("lev", lev);
            logObj.put("time", System.currentTimeMillis());
            logObj.put("msg", msg);
            logs.put(logObj);
        } catch (JSONException je) {
            SdkLog.error(je);
        }
        uploadLogs(false, logs);
    }
}
