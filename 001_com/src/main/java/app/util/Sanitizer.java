/*
 * Static string helpers: empty checks, null-safe equality, comma-list splitting, dotted version
 * comparison and null-safe log text.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String checks shared by the data, account and report code.
 */
public class Sanitizer {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Splits a comma-separated list, trimming entries and dropping empty ones; the fallback when
     * nothing is left.
     */
    public static List<String> splitList(String csv, List<String> fallback) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String part : csv.split(",")) {
                if (part.trim().length() > 0) {
                    out.add(part.trim());
                }
            }
        }
        // For example, " a, ,b " gives [a, b], while null or ", ," returns the fallback itself,
        // even when it is null.
        return out.isEmpty() ? fallback : out;
    }

    /**
     * True when the saved version is the current one or newer, compared part by part (numbers as
     * numbers, other parts as text).
     */
    public static boolean isNewerVersion(String saved, String current) {
        // An empty saved version never counts as newer or equal.
        if (isEmpty(saved) || current == null) {
            return false;
        }
        String[] a = saved.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "";
            String y = i < b.length ? b[i] : "";
            // Parts made only of digits compare as numbers, so 1.10 beats 1.9. Any other pair
            // compares as text, and a missing part counts as empty text. So saved 1.0 against
            // current 1 gives true, but 1 against 1.0 gives false.
            int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
            if (c != 0) {
                return c > 0;
            }
        }
        // Versions equal in every part give true.
        return true;
    }

    /**
     * Null-safe text for logs.
     */
    public static String sanitize(String s) {
        return s == null ? "null" : s;
    }
}
