/*
 * Path and size helpers for the pre-download. The default folder sits under the app's external
 * files folder, and the folder in force comes from the manager's config. Free space is measured on
 * that folder's volume, and formatSpeed turns byte rates into short labels.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.BgPreDownloadManager;
import com.belmeno.mgpa.toolkit.util.AppUtil;

import java.io.File;
import java.util.Locale;

public class DefaultPathProvider {

    /** "predownload" below the app's external files folder; empty before the SDK has a context. */
    public static String getDefaultDownloadPath() {
        if (AppUtil.getAppContext() == null) {
            return "";
        }
        return AppUtil.getAppExFilesDir() + File.separator + "predownload";
    }

    /** The folder of the config in force. */
    public static String getDownloadPath() {
        return BgPreDownloadManager.mConfig.getDownloadPath();
    }

    /** Free bytes on the volume of the download folder (or of its nearest existing parent). */
    public static long getFreeSpace() {
        File dir = new File(getDownloadPath()).getAbsoluteFile();
        // Walks up to the nearest existing parent, because getUsableSpace on a path that does not
        // exist gives 0; with no existing ancestor at all the result is 0.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }

    /** Bytes per second as "512B/s", "1.5KB/s" or "2.0MB/s". */
    public static String formatSpeed(long speed) {
        if (speed < 1024) {
            return speed + "B/s";
        }
        if (speed < 1024 * 1024) {
            // Example: 1536 gives 1.5KB/s; Locale.ENGLISH keeps the dot as the decimal mark on
            // every device.
            return String.format(Locale.ENGLISH, "%.1fKB/s", speed / 1024f);
        }
        return String.format(Locale.ENGLISH, "%.1fMB/s", speed / (1024f * 1024f));
    }
}
