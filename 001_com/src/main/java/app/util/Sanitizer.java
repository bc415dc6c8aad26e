package app.util;

public class Sanitizer {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
