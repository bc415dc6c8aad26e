/*
 * Two unrelated helpers: a check on native result codes and an MD5 of a file read as a stream.
 */
package com.tencent.mna.base.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class CollectionUtils {

    /**
     * A native result that says the fd no longer names an open socket (-2) or the socket failed
     * to send (-3); the caller then builds a new fd.
     */
    public static boolean isFdBroken(int result) {
        return result == -2 || result == -3;
    }

    /**
     * Lowercase hex MD5 of a file, or "" when it cannot be read.
     */
    public static String md5(String filePath) {
        try {
            // The file is read in 8 KB chunks, so a large file is hashed without loading it whole.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(filePath);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two hex digits, so the 16-byte digest gives a 32-character
                // string.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a missing file, gives "" instead of throwing.
            return "";
        }
    }
}
