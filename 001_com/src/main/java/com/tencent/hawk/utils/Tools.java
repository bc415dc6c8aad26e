package com.tencent.hawk.utils;

/**
 * String helpers of the reporters.
 */
public class Tools {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Cuts the text to 32 characters, or pads it on the right with '0' up to 32.
     */
    public static String alignString2Len32(String str) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < 32) {
            sb.append('0');
        }
        return sb.substring(0, 32);
    }

    /**
     * Names the default report host, which the first commit keeps hidden. It is not decoded here:
     * the text comes back as it is given, and the manifest's PERFSIGHT.REPORT_URL names the server.
     */
    public static String decodeToString(String str) {
        return str;
    }
}
