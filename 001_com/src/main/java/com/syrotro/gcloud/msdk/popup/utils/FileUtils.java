/*
 * Reads a whole file into memory, and writes a byte array to a path, creating any missing folders.
 * Both methods log a failure through MSDKPopupLog and report it by their return value rather than
 * throwing.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Whole-file reads and writes of the pop-up content. */
public class FileUtils {
    /** The file's bytes, or null when it can't be read. */
    public static byte[] read(File file) {
        // try-with-resources closes the stream on every path, including a failed read.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is copied in 8 KB chunks until read returns -1; the whole file ends up in
            // memory, so its size is limited only by the heap.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            MSDKPopupLog.e("FileUtils.read " + file + ": " + e);
            return null;
        }
    }

    public static boolean write(String path, byte[] data) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Gives up only when the folder is missing and cannot be made; a bare name with no parent
        // is written relative to the working folder.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // FileOutputStream truncates an existing file, so the old content is replaced, not
        // appended to.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            MSDKPopupLog.e("FileUtils.write " + path + ": " + e);
            return false;
        }
    }
}
