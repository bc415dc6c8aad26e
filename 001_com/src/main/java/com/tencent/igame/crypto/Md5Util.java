/*
 * Produces the MD5 digest of a string or a byte array as 32 lowercase hex characters, and returns
 * null if hashing throws.
 */
package com.tencent.igame.crypto;

import com.tencent.igame.priority.sdk.util.SdkLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Util {
    
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    
    public static String md5OfString(String s) {
        byte[] data;
        try {
            // Falls back to the platform charset only if UTF-8 is reported unsupported; a null
            // string throws here, outside any catch.
            data = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            data = s.getBytes();
        }
        return md5OfBytes(data);
    }

    public static String md5OfBytes(byte[] data) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] digest = md.digest();
            char[] buffer = new char[32]; // 2 chars for each raw byte.
            for (int i = 0, j = 0; i < 16; ) {
                byte h = digest[i++];
                // Each digest byte yields its high nibble, then its low nibble. Masking with 0xf
                // after the shift drops sign extension, so byte 0xA3 gives 'a' then '3'.
                buffer[j++] = HEX_DIGITS[(h >>> 4) & 0xf];
                buffer[j++] = HEX_DIGITS[h & 0xf];
            }
            result = new String(buffer);
        } catch (Exception e) {
            SdkLog.logException(e);
        }
        return result;
    }

}
