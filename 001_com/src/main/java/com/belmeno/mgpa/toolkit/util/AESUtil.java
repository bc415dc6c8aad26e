/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using the key string's
 * UTF-8 bytes directly as the key.
 */
package com.belmeno.mgpa.toolkit.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the caller's key bytes (16, 24 or 32), text in UTF-8, cipher text in Base64. A null or
 * empty key throws, which callers catch.
 */
public class AESUtil {

    public static String encryptToBase64(String plain, String key) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decryptFromBase64(String base64, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(base64, Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * A new Cipher is built for every call, because a Cipher keeps state between init and doFinal
     * and cannot be shared across threads; a key of any other byte length makes init throw.
     */
    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
