/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime;

import android.util.Log;

import com.e4a.runtime.android.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 文件操作: files and the app's assets. Writers create the missing parent folders. */
public final class u6587u4ef6u64cdu4f5c {
    private static final String TAG = "FileOps";

    private u6587u4ef6u64cdu4f5c() {
    }

    /** True for a file or a folder. */
    public static boolean 文件是否存在(String path) {
        return new File(path).exists();
    }

    public static boolean 删除文件(String path) {
        return new File(path).delete();
    }

    /** Writes the bytes; false where there are none (a failed download) or the file can't be written. */
    public static boolean 写出字节文件(String path, byte[] data) {
        if (data == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write " + path + ": " + e);
            return false;
        }
    }

    public static boolean 写出文本文件(String path, String text, String charset) {
        try {
            return 写出字节文件(path, (text == null ? "" : text).getBytes(charset(charset)));
        } catch (IOException e) {
            Log.w(TAG, "write " + path + ": " + e);
            return false;
        }
    }

    /** The file's text, or "" where it is missing or unreadable. */
    public static String 读入文本文件(String path, String charset) {
        byte[] data = 读入字节文件(path);
        try {
            return data == null ? "" : new String(data, charset(charset));
        } catch (IOException e) {
            return "";
        }
    }

    /** The file's bytes, or null where it is missing or unreadable. */
    public static byte[] 读入字节文件(String path) {
        try {
            return read(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies an asset to a file; false where the asset is missing. */
    public static boolean 写出资源文件(String asset, String path) {
        return 写出字节文件(path, 读入资源文件2(asset));
    }

    /** An asset's bytes, or null where it is missing. */
    public static byte[] 读入资源文件2(String asset) {
        try {
            return read(MainActivity.context().getAssets().open(asset));
        } catch (IOException e) {
            Log.w(TAG, "no asset " + asset);
            return null;
        }
    }

    /** The runtime's charset names: "UTF_8" is taken for "UTF-8". */
    private static String charset(String name) {
        return name.replace('_', '-');
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
