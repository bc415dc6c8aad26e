/*
 * Writes a text report to a file under the app's external files folder, then uploads that file
 * through ReportBase.upload2Cos. The report holds Build fields and the heap limit, followed by the
 * last logcat lines. The upload's ErrorCode key becomes the task's result, and filesize records
 * how much was written.
 */
package com.belmeno.tgpatask.transceivertool.command.syslog;

import android.os.Build;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.command.ProbeCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Collects the device's system info and the app's recent log (logcat, where there is one) into
 * ENQSDK/syslog/<destName> and uploads it as the log tasks do (msg "url", "authCode", "destName",
 * "method").
 */
public class SysLogTask extends ProbeCommandTask {

    public SysLogTask(String name, long taskId, String type, Map<String, String> msg, String taskScene) {
        super(name, taskId, type, msg, taskScene);
    }

    @Override
    public boolean checkParamValid() {
        String destName = data.get("destName");
        // destName must be non-empty and contain neither "/" nor "..", so it names a single file
        // directly inside the syslog folder.
        return destName != null && destName.length() > 0 && !destName.contains("/") && !destName.contains("..");
    }

    @Override
    protected int probe() throws Exception {
        StringBuilder log = new StringBuilder();
        log.append("manufacturer=").append(Build.MANUFACTURER).append("\nmodel=").append(Build.MODEL)
                .append("\nos=").append(Build.VERSION.RELEASE).append("\nsdk=").append(Build.VERSION.SDK_INT)
                .append("\nmaxMemory=").append(Runtime.getRuntime().maxMemory()).append('\n');
        try {
            // -d dumps the buffer and exits instead of following it, and -t 500 keeps only the
            // last 500 lines.
            Process process = new ProcessBuilder("logcat", "-d", "-t", "500").redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            // A failing logcat is noted in the text, and the file is still written and uploaded.
            log.append("logcat: ").append(e).append('\n');
        }
        // destName is used both as the file name here and as the name passed to the upload.
        String file = FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext()) + "/ENQSDK/syslog/" + data.get("destName");
        FileUtil.saveFile(file, log.toString());
        result.put("filesize", String.valueOf(FileUtil.getFileSize(file)));
        // A "method" key that is present with a null value passes null rather than the default.
        String method = data.containsKey("method") ? data.get("method") : "tdm-binary";
        // url and authCode are not checked by checkParamValid and go to the upload as they are,
        // which is null when absent.
        return ReportBase.getInstance().upload2Cos(file, data.get("destName"), data.get("url"), data.get("authCode"), method);
    }
}
