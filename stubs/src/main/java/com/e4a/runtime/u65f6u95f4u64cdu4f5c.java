/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime;

import java.util.Calendar;

/** 时间操作: the current time and its fields. */
public final class u65f6u95f4u64cdu4f5c {
    private u65f6u95f4u64cdu4f5c() {
    }

    public static Calendar 取现行时间() {
        return Calendar.getInstance();
    }

    public static int 取年份(Calendar time) {
        return time.get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public static int 取月份(Calendar time) {
        return time.get(Calendar.MONTH) + 1;
    }

    public static int 取日(Calendar time) {
        return time.get(Calendar.DAY_OF_MONTH);
    }

    /** 0 to 23. */
    public static int 取小时(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY);
    }

    /** 1 (Sunday) to 7 (Saturday). */
    public static int 取星期几(Calendar time) {
        return time.get(Calendar.DAY_OF_WEEK);
    }
}
