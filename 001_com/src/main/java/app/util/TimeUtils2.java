/*
 * Formats a Calendar as text, with flag bits choosing the parts: 1 date, 2 time, 4 zone offset in
 * whole hours. calendarFromMillis builds a Calendar in the default zone from epoch milliseconds.
 */
package app.util;

import java.util.Calendar;
import java.util.SimpleTimeZone;

public class TimeUtils2 {

	static {
		SimpleTimeZone simpleTimeZone = new SimpleTimeZone(0, "UTC");
		SimpleTimeZone simpleTimeZone2 = new SimpleTimeZone(28800000, "CST");
	}

	/**
	 * Parts are joined by single spaces only when an earlier part exists. For example, flags 6 at
	 * 09:07:03 with an offset of 28800000 ms gives 09:07:03 +8, and flags 4 alone gives +8.
	 */
	public static String formatCalendar(Calendar calendar, int flags) {
		boolean withTime;
		boolean withZone;
		StringBuilder stringBuilder = new StringBuilder(64);
		boolean withDate = (flags & 1) != 0;
		if (withDate) {
			appendTwoDigits(stringBuilder, calendar.get(Calendar.YEAR));
			stringBuilder.append('-');
			appendTwoDigits(stringBuilder, calendar.get(Calendar.MONTH) + 1);
			stringBuilder.append('-');
			appendTwoDigits(stringBuilder, calendar.get(Calendar.DAY_OF_MONTH));
		}
		if ((flags & 2) != 0) {
			withTime = true;
		} else {
			withTime = false;
		}
		if (withTime) {
			if (withDate) {
				stringBuilder.append(' ');
			}
			appendTwoDigits(stringBuilder, calendar.get(Calendar.HOUR_OF_DAY));
			stringBuilder.append(':');
			appendTwoDigits(stringBuilder, calendar.get(Calendar.MINUTE));
			stringBuilder.append(':');
			appendTwoDigits(stringBuilder, calendar.get(Calendar.SECOND));
		}
		if ((flags & 4) != 0) {
			withZone = true;
		} else {
			withZone = false;
		}
		if (withZone) {
			if (withDate || withTime) {
				stringBuilder.append(' ');
			}
			// ZONE_OFFSET is the raw offset without daylight saving. Integer division truncates
			// toward zero, so 19800000 ms gives +5. A negative offset such as -18000000 gives -5,
			// whose minus sign comes from append.
			int zoneHours = calendar.get(Calendar.ZONE_OFFSET) / 3600000;
			if (zoneHours >= 0) {
				stringBuilder.append('+');
			}
			stringBuilder.append(zoneHours);
		}
		return stringBuilder.toString();
	}

	/**
	 * Pads only values below 10, so 7 becomes 07 and a four-digit year prints unchanged.
	 */
	private static StringBuilder appendTwoDigits(StringBuilder stringBuilder, int value) {
		if (value < 10) {
			stringBuilder.append('0');
		}
		stringBuilder.append(value);
		return stringBuilder;
	}

	public static Calendar calendarFromMillis(long millis) {
		// Uses the default time zone and locale, so the zone part of the formatted text follows
		// the device setting.
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(millis);
		return instance;
	}
}
