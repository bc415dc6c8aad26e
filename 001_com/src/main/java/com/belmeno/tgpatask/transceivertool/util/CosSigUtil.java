/*
 * Makes random ids and file digests.
 */
package com.belmeno.tgpatask.transceivertool.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

public class CosSigUtil {

    /** A random id as 32 hex digits, usable as a DNS label. */
    public static String getUUID() {
        // Removing the four dashes of a standard UUID string leaves 32 lower-case hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Lower-case hex MD5 of the file, or "" when it cannot be read. */
    public static String getFileMD5(String path) {
        // try-with-resources closes the stream on both paths; a missing or unreadable file ends in
        // the catch.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff". %02x pads, so
                // 5 prints as "05", and 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
