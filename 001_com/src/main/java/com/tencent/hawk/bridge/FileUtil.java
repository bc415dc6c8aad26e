package com.tencent.hawk.bridge;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * File helpers of the reporters: the debug switch files in /data/local/tmp and the report files in
 * the app's files directory.
 */
public class FileUtil {
    private static final String DEBUG_DIR = "/data/local/tmp/";

    public static boolean CheckDebugFile(String name) {
        return new File(DEBUG_DIR + name).exists();
    }

    public static boolean checkFileExists(Context context, String name) {
        return context.getFileStreamPath(name).exists();
    }

    /**
     * Reads at most len bytes from offset; null at the end of the file or on an error.
     */
    public static byte[] readFileData2(File file, long offset, int len) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long left = raf.length() - offset;
            if (left <= 0) {
                return null;
            }
            byte[] data = new byte[(int) Math.min(len, left)];
            raf.seek(offset);
            raf.readFully(data);
            return data;
        } catch (Exception e) {
            HawkLogger.e("read " + file + " failed: " + e.getMessage());
            return null;
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public static byte[] readFile2Bytes(File file) {
        return readFileData2(file, 0, (int) file.length());
    }
}
