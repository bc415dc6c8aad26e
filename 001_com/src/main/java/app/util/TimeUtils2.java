package app.util;

import java.util.Calendar;
import java.util.SimpleTimeZone;

public class TimeUtils2 {

	static {
		SimpleTimeZone simpleTimeZone = new SimpleTimeZone(0, "UTC");
		SimpleTimeZone simpleTimeZone2 = new SimpleTimeZone(28800000, "CST");
	}

	/**
	 * Flag bits: 1 adds yyyy-MM-dd, 2 adds HH:mm:ss and 4 adds the zone offset in hours. Parts
	 * present are joined by single spaces; flags 0 give "".
	 */
	public static String formatCalendar(Calendar calendar, int i) {
		boolean z;
		boolean z2;
		StringBuilder stringBuilder = new StringBuilder(64);
		boolean z3 = (i & 1) != 0;
		if (z3) {
			appendTwoDigits(stringBuilder, calendar.get(Calendar.YEAR));
			stringBuilder.append('-');
			// Calendar months start at 0, hence the +1.
			appendTwoDigits(stringBuilder, calendar.get(Calendar.MONTH) + 1);
			stringBuilder.append('-');
			appendTwoDigits(stringBuilder, calendar.get(Calendar.DAY_OF_MONTH));
		}
		if ((i & 2) != 0) {
			z = true;
		} else {
			z = false;
		}
		if (z) {
			if (z3) {
				stringBuilder.append(' ');
			}
			appendTwoDigits(stringBuilder, calendar.get(Calendar.HOUR_OF_DAY));
			stringBuilder.append(':');
			appendTwoDigits(stringBuilder, calendar.get(Calendar.MINUTE));
			stringBuilder.append(':');
			appendTwoDigits(stringBuilder, calendar.get(Calendar.SECOND));
		}
		if ((i & 4) != 0) {
			z2 = true;
		} else {
			z2 = false;
		}
		if (z2) {
			if (z3 || z) {
				stringBuilder.append(' ');
			}
			// Uses the raw offset without daylight saving, truncated to whole hours: 19800000 ms
			// gives +5 and -12600000 gives -3.
			int i2 = calendar.get(Calendar.ZONE_OFFSET) / 3600000;
			if (i2 >= 0) {
				stringBuilder.append('+');
			}
			stringBuilder.append(i2);
		}
		return stringBuilder.toString();
	}

	private static StringBuilder appendTwoDigits(StringBuilder stringBuilder, int i) {
		// Pads to at least two digits: 5 becomes "05", and a year such as 1999 stays whole.
		if (i < 10) {
			stringBuilder.append('0');
		}
		stringBuilder.append(i);
		return stringBuilder;
	}

	public static Calendar calendarFromMillis(long j) {
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(j);
		return instance;
	}
}
