/*
 * Builds flat string maps and sends them to Reporter under one event name. report gives a package
 * result with speed and outcome, plus the package's name, hash, status, progress and buffered logs
 * when a package is given. reportFetchResult gives only the outcome of a task list fetch.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.report.Reporter;

import java.util.HashMap;

/**
 * Reports pre-download package results and task list fetches through the SDK's reporter.
 */
public class DownloadReporter {
    private static final String EVENT = "MGPA_PreDownload";

    public static void report(String type, PreDownloadPkg pkg, String tag, long speed, String success, String errCode, String other) {
        // Without an explicit size, the package's downloaded bytes are used, or 0 when there is no
        // package.
        report(type, pkg, tag, speed, success, errCode, other, pkg == null ? 0L : pkg.downloadSize);
    }

    public static void report(String type, PreDownloadPkg pkg, String tag, long speed, String success, String errCode, String other, long size) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("tag", tag);
        map.put("speed", String.valueOf(speed));
        map.put("success", success);
        map.put("errCode", errCode);
        map.put("other", other);
        map.put("size", String.valueOf(size));
        // With a null package, the map holds only the seven common keys.
        if (pkg != null) {
            map.put("fileName", pkg.getFileName());
            map.put("md5", pkg.getMd5());
            map.put("status", String.valueOf(pkg.getStatus()));
            map.put("progress", String.valueOf(pkg.progress));
            map.put("detail", pkg.detailBuffer.toString());
            map.put("log", pkg.logBuffer.toString());
        }
        Reporter.report(EVENT, map);
    }

    public static void reportFetchResult(String success, String errCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "fetch");
        map.put("success", success);
        map.put("errCode", errCode);
        Reporter.report(EVENT, map);
    }
}
