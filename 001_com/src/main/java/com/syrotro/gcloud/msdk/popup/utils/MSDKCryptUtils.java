package com.syrotro.gcloud.msdk.popup.utils;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The pop-up content files' format: the content encrypted with AES under a key of this app
 * (the first 16 bytes of the SHA-256 of its package name), stored as Base64 text.
 */
public class MSDKCryptUtils {
    public interface OnUpdateEncryptionListener {
        void onUpdate(byte[] decryptedContent);
    }

    private static SecretKeySpec key(Context context) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes("UTF-8"));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    /** The content of an encrypted file, or "" when it is not one of this app's. */
    public static String decrypt(Context context, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(context));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            MSDKPopupLog.e("MSDKCryptUtils.decrypt: " + e);
            return "";
        }
    }

    /**
     * As decrypt; the listener is for files of an older key, which this format does not have, so
     * it is not called.
     */
    public static String decrypt(Context context, byte[] data, OnUpdateEncryptionListener listener) {
        return decrypt(context, data);
    }

    public static String encrypt(Context context, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(context));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            MSDKPopupLog.e("MSDKCryptUtils.encrypt: " + e);
            return "";
        }
    }
}
