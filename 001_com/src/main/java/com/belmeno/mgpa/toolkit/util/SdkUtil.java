/*
 * Static settings holder: the domain is stored as an empty string rather than null, and the
 * pre-download folder is whatever DefaultPathProvider reports.
 */
package com.belmeno.mgpa.toolkit.util;

import com.belmeno.mgpa.bgdownload.core.DefaultPathProvider;

/**
 * The SDK's settings: the task domain (the address of the pre-download task list) and the
 * pre-download folder.
 */
public class SdkUtil {
    private static String sDomain = "";

    public static void setDomain(String domain) {
        sDomain = domain == null ? "" : domain;
    }

    public static String getDomain() {
        return sDomain;
    }

    public static String getPreDownloadDir() {
        return DefaultPathProvider.getDownloadPath();
    }
}
