package com.tencent.hawk.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodings and the request signature of the object-storage uploads. The signature is the
 * storage's HMAC-SHA1 scheme: a key from the secret and the key time, then a signature over the
 * method, path, sorted parameters and sorted headers.
 */
public class AttachmentUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] getUtf8Byte(String str) {
        return str.getBytes(UTF8);
    }

    public static String toBase64String(String str) {
        return Base64.encodeToString(getUtf8Byte(str), Base64.NO_WRAP);
    }

    public static String toMd5ByteToBase64String(String str) {
        return toMd5ByteToBase64String(getUtf8Byte(str));
    }

    public static String toMd5ByteToBase64String(byte[] data) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String cosSignature(String secretKey, String secretId, Map<String, String> headers,
                                      String method, long startTime, long endTime, String path) {
        return cosSignature(secretKey, secretId, new HashMap<String, String>(), headers, method, startTime, endTime, path);
    }

    public static String cosSignature(String secretKey, String secretId, Map<String, String> params,
                                      Map<String, String> headers, String method, long startTime, long endTime,
                                      String path) {
        try {
            String keyTime = startTime + ";" + endTime;
            TreeMap<String, String> sortedParams = lowerSorted(params);
            TreeMap<String, String> sortedHeaders = lowerSorted(headers);
            String httpString = method.toLowerCase() + "\n" + path + "\n" + join(sortedParams) + "\n"
                    + join(sortedHeaders) + "\n";
            String stringToSign = "sha1\n" + keyTime + "\n"
                    + hex(MessageDigest.getInstance("SHA-1").digest(getUtf8Byte(httpString))) + "\n";
            String signKey = hex(hmacSha1(secretKey, keyTime));
            String signature = hex(hmacSha1(signKey, stringToSign));
            return "q-sign-algorithm=sha1&q-ak=" + secretId + "&q-sign-time=" + keyTime + "&q-key-time=" + keyTime
                    + "&q-header-list=" + names(sortedHeaders) + "&q-url-param-list=" + names(sortedParams)
                    + "&q-signature=" + signature;
        } catch (Exception e) {
            return "";
        }
    }

    private static TreeMap<String, String> lowerSorted(Map<String, String> map) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sorted.put(encode(entry.getKey().toLowerCase()), encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sorted;
    }

    private static String encode(String str) throws Exception {
        return URLEncoder.encode(str, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String join(TreeMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    private static String names(TreeMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            sb.append(sb.length() == 0 ? "" : ";").append(key);
        }
        return sb.toString();
    }

    private static byte[] hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(getUtf8Byte(key), "HmacSHA1"));
        return mac.doFinal(getUtf8Byte(data));
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
