/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding, and decrypts the result. The key
 * comes from a password through createKey, and both directions use the same all-zero 16-byte IV.
 * Both public methods return an empty array instead of throwing when an input is missing or a
 * checked crypto exception is caught and logged, so a caller sees a failure and an empty input the
 * same way.
 */
package com.tencent.igame.crypto;

import android.text.TextUtils;

import com.tencent.igame.priority.sdk.util.SdkLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * Builds the AES key from a 32-byte buffer prefilled with one fixed byte, then overwritten
     * from the start by the password's default-charset bytes. A 5-byte password fills bytes 0 to 4
     * and leaves the rest as fill; a 40-byte password is cut to its first 32 bytes.
     */
    private static SecretKeySpec createKey(String password) {
        byte[] data = new byte[32];
        Arrays.fill(data, (byte) 0x58);
        byte[] passwordBytes = password.getBytes();
        int passwordLength = passwordBytes.length;
        // 密码不足32字节时按实际长度复制，其余位置保持填充值
        if (passwordLength < data.length) {
            passwordLength = passwordBytes.length;
        } else {
            passwordLength = data.length;
        }
        // Both branches leave passwordLength as the smaller of the password length and 32, so the
        // copy stays inside both arrays.
        System.arraycopy(password.getBytes(), 0, data, 0, passwordLength);
        return new SecretKeySpec(data, "AES");
    }

    public static byte[] encrypt(final String clear, final String password) {
        byte[] result = new byte[]{};
        if (TextUtils.isEmpty(clear) || TextUtils.isEmpty(password)) {
            return result;
        }

        try {
            SecretKeySpec secKey = createKey(password);
            byte[] clearText = clear.getBytes("UTF8");

            // Encrypt and decrypt build the same zero IV; changing it on one side only breaks
            // round trips.
            byte[] iv = new byte[16];//全0
            Arrays.fill(iv, (byte) 0x00);
            IvParameterSpec zeroIV = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // 加密算法
            cipher.init(Cipher.ENCRYPT_MODE, secKey, zeroIV); // 初始化加密数据
            // PKCS5 pads to the next 16-byte block, so 5 bytes of text give 16 bytes of output and
            // exactly 16 bytes give 32.
            byte[] encryptedData = cipher.doFinal(clearText);

            result = encryptedData;
        } catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException | BadPaddingException
                | NoSuchPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            SdkLog.logException(e);
        }
        return result;
    }

    public static byte[] decrypt(final byte[] encrypted, final String password) {
        byte[] result = new byte[]{};
        if (null == encrypted || TextUtils.isEmpty(password)) {
            return result;
        }

        try {
            SecretKeySpec sk = createKey(password);

            byte[] iv = new byte[16]; // 全0
            Arrays.fill(iv, (byte) 0x00);

            IvParameterSpec zeroIV = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // 加密算法
            cipher.init(Cipher.DECRYPT_MODE, sk, zeroIV); // 初始化解密数据
            byte[] decryptedData = cipher.doFinal(encrypted); // 解密

            result = decryptedData;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
                | BadPaddingException | InvalidAlgorithmParameterException e) {
            SdkLog.logException(e);
        }
        return result;
    }
}
