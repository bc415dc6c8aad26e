/*
 * Stream helpers: reading a whole stream into a string, copying a stream into a file, and closing
 * resources while ignoring failures.
 */
package com.tencent.tga.livesdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String readInputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // The bytes are collected first and decoded once, so a UTF-8 character split across two
        // reads still decodes correctly. The input is left open.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Closes each non-null one quietly. */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean isFileExist(String path) {
        // A null or empty path answers false without touching the file system.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** Copies in to out and closes both. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            // Closing in finally means both streams are closed even when a read or write throws.
            closeIO(in, out);
        }
    }

    public static boolean writeFileFromIS(File file, InputStream in, boolean append) {
        if (file == null || in == null) {
            return false;
        }
        try {
            // The output stream opened here is closed by copyStream together with in. With append
            // true, the data is added to an existing file instead of replacing it.
            copyStream(in, new FileOutputStream(file, append));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
