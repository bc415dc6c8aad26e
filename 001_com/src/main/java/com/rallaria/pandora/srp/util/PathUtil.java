/*
 * Builds absolute paths for the recorder's videos and covers under one root folder, creating each
 * folder on demand. root picks the storage folder and stamp gives a millisecond timestamp, so two
 * calls seldom give the same name. Every public builder hands its folder and name to inDir, which
 * makes the folder and joins the two. Because root reads SRCommon's context, the game activity
 * must be set before any path is built.
 */
package com.rallaria.pandora.srp.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths of the recorder's files, under the app's external files folder (the internal one when
 * there is none): "video/" for videos, "video/TMP/" for type-2 (manual) recordings until they
 * finish, and "cover/" for covers.
 */
public class PathUtil {
    /**
     * The context comes from SRCommon, so this throws when no game activity has been set yet;
     * internal storage is used when getExternalFilesDir gives null, such as when no storage is
     * mounted.
     */
    private static File root() {
        File dir = SRCommon.getContext().getExternalFilesDir(null);
        return dir != null ? dir : SRCommon.getContext().getFilesDir();
    }

    private static String stamp() {
        // Locale.US keeps the digits ASCII in any device locale, and a new formatter is made per
        // call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    private static String inDir(File dir, String name) {
        // The folder and its parents are created before the path is handed out, so callers can
        // open the file straight away.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    public static String createVideoFilePath(int index, int type) {
        // Example: type 1 and index 3 give srp_1_<stamp>_3.mp4 inside video/.
        return inDir(new File(root(), "video"), "srp_" + type + "_" + stamp() + "_" + index + ".mp4");
    }

    public static String createVideoFilePathTmp(int type) {
        File dir = new File(root(), "video");
        // Only type 2 goes under video/TMP; every other type is written to video/ itself, and
        // temporary names carry no index.
        if (type == 2) {
            dir = new File(dir, "TMP");
        }
        return inDir(dir, "srp_" + type + "_" + stamp() + ".mp4");
    }

    /**
     * The cover of a video: its name with the size, as a PNG. Null when the video path has no name.
     */
    public static String createImgPathFromVideoFile(String videoPath, int width, int height) {
        String name = getFileName(videoPath);
        if (name == null || name.isEmpty()) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole; for example, srp_1_x_3.mp4 at
        // 720x1280 becomes cover/srp_1_x_3_720x1280.png.
        String base = dot > 0 ? name.substring(0, dot) : name;
        return inDir(new File(root(), "cover"), base + "_" + width + "x" + height + ".png");
    }

    public static String getFileDir(String path) {
        File parent = new File(path).getParentFile();
        // A bare file name has no parent, so this gives an empty string rather than null.
        return parent == null ? "" : parent.getAbsolutePath();
    }

    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }
}
