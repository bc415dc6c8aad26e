/*
 * File helpers built on one shared 8 KB pipe loop: copy, single-entry zip, age-based cleanup, and
 * name and size queries. Copy and zip log any exception and return false, and they close both
 * streams in a finally block.
 */
package com.tencent.mna.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils2 {

    public static String getFileName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    /** Deletes the files in dir that are older than the given days. */
    public static void cleanDir(String dir, long nowMillis, long days) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // days * 24 * 3600 * 1000 is computed in long because days is a long, so 7 days gives
            // 604800000 ms; directories are skipped, not searched.
            if (f.isFile() && nowMillis - f.lastModified() > days * 24 * 3600 * 1000) {
                f.delete();
            }
        }
    }

    public static boolean copy(File from, File to) {
        try {
            // Missing parent directories are created first, so the output stream can be opened.
            to.getParentFile().mkdirs();
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            try {
                pipe(in, out);
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (Exception e) {
            Logger.debug("FileUtils2 copy failed:" + e);
            return false;
        }
    }

    public static String formatTime(long timeMillis, String pattern) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe,
        // across threads; Locale.US keeps digits and month names the same on every device.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Zips one file into dst, under its own name. */
    public static boolean zip(String src, String dst) {
        try {
            InputStream in = new FileInputStream(src);
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dst));
            try {
                // The entry is named after the source file alone, with no directories; a/b/c.log
                // is stored as c.log.
                out.putNextEntry(new ZipEntry(getFileName(src)));
                pipe(in, out);
                out.closeEntry();
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (Exception e) {
            Logger.debug("FileUtils2 zip failed:" + e);
            return false;
        }
    }

    public static long getFileSize(String path) {
        // File.length gives 0 for a missing file, the same as for a null path.
        return path == null ? 0 : new File(path).length();
    }

    /** Replaces the characters that a file name may not hold with '_'. */
    public static String normalizeName(String name) {
        // Backslash, slash, colon, asterisk, question mark, quote, angle brackets, pipe and any
        // whitespace each become '_', so "a b:c" gives "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    private static void pipe(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
