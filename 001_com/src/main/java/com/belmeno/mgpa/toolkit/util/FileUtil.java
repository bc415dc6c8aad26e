/*
 * Small file helpers that report failure through return values rather than exceptions: reads and
 * hashes answer null, checks answer false or 0, and a failed save is only logged.
 */
package com.belmeno.mgpa.toolkit.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

    public static boolean createOrExistsDir(File dir) {
        // True when the directory already exists or was created; false when the path is a plain
        // file or mkdirs fails.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * Size of a file, or the sum of all files below a directory; 0 for a missing path.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a directory that cannot be read, which then adds 0 to the
        // total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * True only for a regular file, while isFileExsits below also accepts a directory.
     */
    public static boolean checkFileExsits(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isFileExsits(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Lower-case hex MD5 of the file, or null when it cannot be read.
     */
    public static String calcMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks, so a large file is hashed without being loaded whole.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return EncryptUtil.toHex(digest.digest());
        } catch (Exception e) {
            LogUtil.error("[calcMD5]", e);
            return null;
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from the length at open time: a file that grows meanwhile is cut
            // at that size, and one that shrinks keeps only the bytes read, since the string is
            // built from off.
            byte[] data = new byte[(int) new File(path).length()];
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
                off += len;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static void saveFile(String path, String content) {
        File file = new File(path);
        // The parent directory is created first so a save into a new folder works; the return
        // value is not checked, so a failure surfaces as the logged write error.
        createOrExistsDir(file.getParentFile());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.error("[saveFile]", e);
        }
    }
}
