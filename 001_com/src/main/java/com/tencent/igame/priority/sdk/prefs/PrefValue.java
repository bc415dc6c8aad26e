/*
 * Wraps one preference value and converts it to int, long, String or boolean on request. encrypt
 * and decrypt are the static pair PrefStore uses: AES with a shared class-wide key, then Base64
 * text. A value read from storage is held as a decrypted string, while a default keeps its own
 * type, so each getter accepts both forms.
 */
package com.tencent.igame.priority.sdk.prefs;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.igame.crypto.AesUtil;

public class PrefValue {
    private static String cryptoKey = "";
    private Object value;

    public PrefValue(Object defValue) {
        this.value = defValue;
    }

    public static String encrypt(String prefValue) {
        byte[] payload = AesUtil.encrypt(prefValue, cryptoKey);
        // An empty or null ciphertext becomes an empty string rather than empty Base64 text.
        return (payload == null || payload.length == 0) ? "" : Base64.encodeToString(payload, 0);
    }

    public static String decrypt(String prefValue) {
        byte[] payload = AesUtil.decrypt(Base64.decode(prefValue, 0), cryptoKey);
        // Bytes are turned into a String with the platform default charset.
        return (payload == null || payload.length == 0) ? "" : new String(payload);
    }

    /**
     * Stored numbers arrive as strings and are parsed; a non-numeric string makes parseInt throw,
     * and an empty string or another type gives 0.
     */
    public int getInt() {
        if (value != null && value instanceof Integer) {
            return ((Integer) value);
        }
        if (value != null && value instanceof String) {
            if (!TextUtils.isEmpty((String) value)) {
                return Integer.parseInt((String) value);
            }
        }
        return 0;
    }

    public long getLong() {
        if (value != null && value instanceof Long) {
            return ((Long) value);
        }
        if (value != null && value instanceof String) {
            if (!TextUtils.isEmpty((String) value)) {
                return Long.parseLong((String) value);
            }
        }
        return 0;
    }

    /**
     * Values of any non-String type read as an empty string.
     */
    public String getString() {
        return (value != null && value instanceof String) ? (String) value : "";
    }

    /**
     * se is the raw stored object and de the fallback; only a String is decrypted, while null or
     * any other type leaves the fallback.
     */
    public void setValue(Object se, Object de) {
        if (se != null && (se instanceof String)) {
            String s = (String) se;
            if (s != null && (s instanceof String)) {
                this.value = decrypt(s);
                return;
            }
        }
        this.value = de;
    }

    /**
     * Matches putPref's encoding: "1" is true and any other integer is false, but a non-numeric
     * string makes parseInt throw.
     */
    public boolean getBoolean() {
        if (value != null && value instanceof Boolean) {
            return ((Boolean) value);
        }
        if (value != null && value instanceof String) {
            if (!TextUtils.isEmpty((String) value)) {
                return Integer.parseInt((String) value) == 1;
            }
        }
        return false;
    }


}
