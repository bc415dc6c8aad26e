/*
 * Formats the current moment in UTC, with English month and day names.
 */
package com.belmeno.tgpatask.transceivertool.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /** Now, in UTC, in the given pattern. */
    public static String getCurrentTime(String pattern) {
        // Makes a new formatter on each call, since SimpleDateFormat is not thread-safe. A bad
        // pattern throws IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
