/*
 * Derives cache file names and content checksums as MD5 hex strings, handles small file-system
 * chores, and saves the cache config map with Java serialization. It also fetches URLs and hands
 * each response body to a caller-supplied callback, whose boolean answer becomes the result.
 * Downloads and requests never throw: every failure is logged and reported as false.
 */
package com.tencent.slugsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * File helpers of the offline cache: cache names (md5 of the URL), md5 checks, the cache config
 * file and downloads.
 */
public class SlugFile {
    private static final String TAG = "SlugFile";

    /**
     * The stream is closed after callback returns, so the body must be consumed before returning.
     */
    public interface DownloadCallback {
        boolean callback(InputStream is);
    }

    /**
     * Supplies the query parameters for requestGet and reads its answer.
     */
    public interface RequestCallback {
        boolean callback(InputStream inputStream) throws IOException;

        String getParameter();
    }

    /**
     * The cache name of a URL: the hex md5 of the URL, followed by the tag for temp files. A null
     * and an empty tag give the same name.
     */
    public static String getMd5FileName(String url, String tag) throws SlugException {
        if (url == null) {
            throw new SlugException("url is null");
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The URL is hashed as UTF-8 bytes, so the same URL always gives the same name; e.g.
            // tag ".tmp" gives the hex digest followed by ".tmp".
            return SlugUtil.byte2hex(md.digest(url.getBytes("UTF-8"))) + (tag == null ? "" : tag);
        } catch (Exception e) {
            throw new SlugException("md5 of " + url, e);
        }
    }

    /**
     * The hex md5 of a file's content, or null when there is no such file.
     */
    public static String getFileMd5(String path) throws SlugException {
        File file = new File(path);
        // A directory or a missing path both answer null rather than throwing.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so large files are hashed without being loaded whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return SlugUtil.byte2hex(md.digest());
        } catch (Exception e) {
            throw new SlugException("md5 of " + path, e);
        }
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The extension of the URL's path, lower case, e.g. "js" for "https://a/b/c.js?v=1", or null.
     */
    public static String getFileExt(String url) {
        if (url == null) {
            return null;
        }
        String path = android.net.Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // The test dot <= slash covers a path with no dot (dot is -1) and a dot inside a directory
        // name, e.g. "/a.b/c" gives dot 2 and slash 4, so null. A trailing dot also gives null.
        if (dot <= slash || dot == path.length() - 1) {
            return null;
        }
        return path.substring(dot + 1).toLowerCase();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static ArrayList<String> getFilesByDir(String dir) {
        ArrayList<String> list = new ArrayList<>();
        // list() answers null when dir is not a readable directory, which yields an empty list.
        String[] names = new File(dir).list();
        if (names != null) {
            for (String name : names) {
                list.add(name);
            }
        }
        return list;
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    public static boolean writeMapToFile(String path, HashMap<String, Map<String, String>> map) {
        // Overwrites any existing file; everything in the map must be serializable.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(map);
            return true;
        } catch (IOException e) {
            SlugLog.e(TAG, e);
            return false;
        }
    }

    /**
     * GETs the URL and hands the body of a 200 answer to the callback; its answer is the result.
     */
    public static boolean downloadFile(String url, DownloadCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting must finish within 5 s and each read within 15 s, else the IOException is
            // logged and false returned.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            // Every other status, other 2xx codes included, counts as a failure.
            if (conn.getResponseCode() != 200) {
                SlugLog.e(TAG, "download " + url + " code:" + conn.getResponseCode());
                return false;
            }
            try (InputStream in = conn.getInputStream()) {
                return callback.callback(in);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return false;
        } finally {
            // Runs on every path, after the callback has read the body.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * GETs the URL with the callback's parameters and hands the answer to it; its answer is the
     * result, and any failure gives false.
     */
    public static boolean requestGet(String url, final RequestCallback callback) {
        // A one-element array lets the anonymous callback set a value the enclosing method can
        // return.
        final boolean[] result = {false};
        SlugUtil.requestGet(url, new SlugUtil.RequestCallback() {
            @Override
            public void failedCallback(String msg) {
                SlugLog.e(TAG, "requestGet failed: " + msg);
            }

            @Override
            public void successCallback(InputStream inputStream) throws IOException {
                result[0] = callback.callback(inputStream);
            }

            @Override
            public String getParameter() {
                return callback.getParameter();
            }
        });
        // Read right after SlugUtil.requestGet returns, so it holds the callback's answer only if
        // that call has already run the callback; otherwise, and on failure, it stays false.
        return result[0];
    }
}
