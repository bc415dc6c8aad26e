/*
 * Fetches the task list synchronously on the calling thread and answers through the callback
 * exactly once. On success it passes a new PreDownloadJob built from every entry of the tasks
 * array; otherwise it passes a failure code.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.toolkit.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the job from the task url: a JSON object whose "tasks" array holds one package each
 * (pkg, md5, url, size, optional path). Failures give the HTTP status, or -1 when there was no
 * answer or it did not parse.
 */
public class TaskFetcher {

    public interface FetchCallback<T> {
        void onFail(int errorCode);

        void onSuccess(T result);
    }

    public void fetch(String url, DownloadManager executor, FetchCallback<PreDownloadJob> callback) {
        int code = -1;
        PreDownloadJob job = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // A timeout throws, and the catch turns it into code -1, so a silent server fails
            // after about ten seconds per stage.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            code = conn.getResponseCode();
            // Any status other than 200 leaves job null, so the callback receives that status, for
            // example 404.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                in.close();
                JSONArray tasks = new JSONObject(out.toString("UTF-8")).getJSONArray("tasks");
                job = new PreDownloadJob();
                for (int i = 0; i < tasks.length(); i++) {
                    job.addPkg(PreDownloadPkg.fromJson(tasks.getJSONObject(i)));
                }
            }
            conn.disconnect();
        } catch (Exception e) {
            LogUtil.error("[TaskFetcher] fetch " + url, e);
            // Reset to -1 even after a 200, because the body failed to read or parse.
            code = -1;
        }
        // An empty tasks array still counts as success, with a job that has no packages.
        if (job != null) {
            callback.onSuccess(job);
        } else {
            callback.onFail(code);
        }
    }
}
