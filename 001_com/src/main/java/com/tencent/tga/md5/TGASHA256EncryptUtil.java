/*
 * The parts are hashed with no separator, so the digest is that of their plain concatenation. E.g.
 * path "a" with query "bc" signs like path "ab" with query "c".
 */
package com.tencent.tga.md5;

import java.security.MessageDigest;

/**
 * Request signature: SHA-256, in lowercase hex, of path, query, body and the caller's secret key,
 * joined in that order. A null part counts as empty.
 */
public class TGASHA256EncryptUtil {

    public static String getToken(String path, String query, String body, String secretKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (String part : new String[]{path, query, body, secretKey}) {
                if (part != null) {
                    digest.update(part.getBytes("UTF-8"));
                }
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros and prints each byte as unsigned, e.g. 0x0a gives "0a",
                // so a token has 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
