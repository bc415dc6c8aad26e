/*
 * Turns a byte array into a hex fingerprint with an MD5 helper; the same bytes always give the
 * same string.
 */
package com.rallaria.pandora.srp.util;

import com.tencent.igame.crypto.Md5Util;

/**
 * The video fingerprint: the MD5 hex of the sampled bytes.
 */
public class SecurityUtil {
    public static String encrypt(byte[] data) {
        return Md5Util.md5OfBytes(data);
    }
}
