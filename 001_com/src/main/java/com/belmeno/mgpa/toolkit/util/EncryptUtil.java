/*
 * Hashes text to a 32-character lower-case hex MD5 and supplies the hex encoder that FileUtil also
 * uses.
 */
package com.belmeno.mgpa.toolkit.util;

import java.security.MessageDigest;

public class EncryptUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; an empty string for null input.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0..255, so 0xAB gives "ab" rather than
            // a negative value, and %02x keeps the leading zero, so 0x05 gives "05".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
