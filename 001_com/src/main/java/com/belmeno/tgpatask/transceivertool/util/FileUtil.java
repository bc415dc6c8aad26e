/*
 * Small java.io file helpers that take paths as plain strings. Parent folders are created before
 * writing. Failures are logged under "ENQSDK" and answered with false, null or nothing rather than
 * thrown; only file2ByteArray throws.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    /** The app's external files folder, or its internal one when there is no external storage. */
    public static String getExFileDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static boolean createDirs(String path) {
        File dir = new File(path);
        // True when the folder already exists or was created; mkdirs also creates missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createFile(String path) {
        File file = new File(path);
        try {
            // The parent is created first because createNewFile fails without it. getAbsoluteFile
            // gives a parent even for a bare name such as "a.txt".
            createDirs(file.getAbsoluteFile().getParent());
            // An existing file counts as success and is left unchanged.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            LogUtil.e("ENQSDK", "createFile " + path + " " + e);
            return false;
        }
    }

    /** Zips the one file src into zip; false when that fails. */
    public static boolean compress(String src, String zip) {
        File source = new File(src);
        // The archive's folder must exist before FileOutputStream can open it.
        createDirs(new File(zip).getAbsoluteFile().getParent());
        // An existing zip is overwritten. Resources close in reverse order, so the input closes
        // first and the zip stream last, which finishes the archive.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)); FileInputStream in = new FileInputStream(source)) {
            // The entry holds only the file's name, so the archive unpacks without folders.
            out.putNextEntry(new ZipEntry(source.getName()));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.closeEntry();
            return true;
        } catch (IOException e) {
            LogUtil.e("ENQSDK", "compress " + src + " " + e);
            return false;
        }
    }

    /** True for an existing file or folder. */
    public static boolean checkFileExsits(String path) {
        // Answers false for null instead of throwing.
        return path != null && new File(path).exists();
    }

    public static long getFileSize(String path) {
        // File.length gives 0 for a missing file.
        return new File(path).length();
    }

    /** The file as UTF-8 text, or null when it cannot be read. */
    public static String getStringFromFile(String path) {
        try {
            // Any failure to read, including a missing file, gives null.
            return new String(file2ByteArray(path), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveFile(String path, String content) {
        try {
            createDirs(new File(path).getAbsoluteFile().getParent());
            // Replaces the whole file; nothing is appended.
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(content.getBytes("UTF-8"));
            }
        } catch (IOException e) {
            LogUtil.e("ENQSDK", "saveFile " + path + " " + e);
        }
    }

    public static void deleteFile(String path) {
        // A missing file is not an error; the result of delete is not looked at.
        new File(path).delete();
    }

    public static byte[] file2ByteArray(String path) throws IOException {
        File file = new File(path);
        // The array is sized from File.length at the moment of the call.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int len;
            // read may return fewer bytes than asked for, so the loop runs until the array is full
            // or the stream ends. If the file shrank meanwhile, the tail stays zero.
            while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
                off += len;
            }
        }
        return data;
    }
}
