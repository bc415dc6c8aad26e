/*
 * Turns config strings into a float, an int or a boolean without throwing: a null, blank or
 * malformed value gives back the caller's default.
 */
package com.rallaria.pandora.srp.util;

/**
 * Parses config values, falling back to the default on a missing or malformed value.
 */
public class StringUtils {
    public static float transStringToSafe(String value, float defaultValue) {
        try {
            // A null value throws at trim, and the catch turns that into the default too; " 2.5 "
            // gives 2.5 and "abc" gives the default.
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int transStringToSafe(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * "true"/"false" in any case, or a number where non-zero is true.
     */
    public static boolean transStringToSafe(String value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = value.trim();
        // These words are checked first because Boolean.parseBoolean would read any other text as
        // false; "TRUE" gives true, "2" gives true, "0" gives false and "yes" gives the default.
        if ("true".equalsIgnoreCase(v) || "false".equalsIgnoreCase(v)) {
            return Boolean.parseBoolean(v);
        }
        try {
            return Integer.parseInt(v) != 0;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
