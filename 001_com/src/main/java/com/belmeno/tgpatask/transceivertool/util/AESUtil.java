/*
 * Encrypts text with AES and returns it as Base64 on a single line.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * The server's cipher mode is not in the tree: this uses the plainest standard one that a
     * 32-character key allows, AES-256/ECB/PKCS5Padding, with Base64 output.
     */
    public static String encryptToBase64(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the UTF-8 bytes of key, so its byte length sets the AES size: 16, 24 or 32.
        // Any other length makes init throw InvalidKeyException to the caller.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
