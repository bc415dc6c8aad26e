/*
 * Three independent helpers around the media store. Saving copies the file byte for byte and only
 * then starts a media scan, so the scanner sees a complete file. Deleting and opening go through
 * the content resolver by uri string and report errors as -1 instead of throwing.
 */
package com.rallaria.pandora.srp.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The phone's gallery: saving a video into an album, deleting one and opening one by its uri.
 */
public class GalleryUtils {
    private static final String TAG = "PSR GalleryUtils";

    /**
     * Copies the video into Movies/&lt;album&gt; and has the media scanner add it; the scanner
     * answers through callback (a null uri when the copy or the scan failed).
     */
    public static void saveVideo2Gallery(Context context, String path, String albumName,
                                         MediaScannerConnection.OnScanCompletedListener callback) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (!TextUtils.isEmpty(albumName)) {
            dir = new File(dir, albumName);
        }
        // The copy keeps the source file's name, so saving a same-named file again overwrites the
        // earlier copy.
        File dest = new File(dir, new File(path).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // output throws and the callback gets a null uri.
            dir.mkdirs();
            in = new FileInputStream(path);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[64 * 1024];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "saveVideo2Gallery: " + e.getMessage());
            if (callback != null) {
                callback.onScanCompleted(path, null);
            }
            return;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
        // The scanner reports the path and its new uri through callback when done; a null callback
        // is passed on as it is.
        MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, new String[]{"video/mp4"}, callback);
    }

    /**
     * The count of rows deleted, or -1 on error.
     */
    public static int deleteVideoWithUri(Context context, String uriStr) {
        try {
            // A null or malformed uri string, or a missing permission, throws and is reported as
            // -1.
            return context.getContentResolver().delete(Uri.parse(uriStr), null, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteVideoWithUri: " + e.getMessage());
            return -1;
        }
    }

    /**
     * A file descriptor that the caller owns, or -1 on error.
     */
    public static int accessVideoFromUri(Context context, String uriStr) {
        try {
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(Uri.parse(uriStr), "r");
            // detachFd hands over the raw descriptor, so the ParcelFileDescriptor no longer closes
            // it; a null result from the resolver also maps to -1.
            return pfd == null ? -1 : pfd.detachFd();
        } catch (Exception e) {
            LogUtil.e(TAG, "accessVideoFromUri: " + e.getMessage());
            return -1;
        }
    }
}
