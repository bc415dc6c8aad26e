/*
 * Parses numbers and checks dotted IPv4 addresses. isIpAddress is the gate that every other method
 * calls first, so a string that fails it is never parsed as an address.
 */
package com.tencent.mna.base.utils;

/**
 * 数字与 IPv4 地址的转换；地址按网络字节序成 int，"1.2.3.4" 为 0x01020304
 */
public class StringUtils2 {

    /**
     * A number, or a dotted IPv4 address as its int value; anything else gives 0.
     */
    public static int toInt(String value) {
        if (isIpAddress(value)) {
            return toIpValue(value);
        }
        try {
            // A null value fails isIpAddress and then throws here, so it also ends as 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The int value of a dotted IPv4 address, or 0 when it is not one. */
    public static int toIpValue(String ip) {
        if (!isIpAddress(ip)) {
            return 0;
        }
        int value = 0;
        for (String part : ip.trim().split("\\.")) {
            value = (value << 8) | Integer.parseInt(part);
        }
        return value;
    }

    /** A dotted IPv4 address, four parts of 0 to 255. */
    public static boolean isIpAddress(String ip) {
        if (ip == null) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3." splits into four parts with an
        // empty last one and is rejected.
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3 || !part.matches("\\d+") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /** An IPv4 address that names a host: not 0.0.0.0. */
    public static boolean isValidIp(String ip) {
        return isIpAddress(ip) && toIpValue(ip) != 0;
    }
}
