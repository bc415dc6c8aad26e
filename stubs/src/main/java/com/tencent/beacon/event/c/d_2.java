package com.tencent.beacon.event.c;

/**
 * Stand-in for the analytics SDK's string helper that normalises a channel id: null becomes an
 * empty string, other values are trimmed.
 */
public class d_2 {
    public static String a(String value) {
        return value == null ? "" : value.trim();
    }
}
