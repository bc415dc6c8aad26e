/*
 * A single null-safe equality helper, the same check as app.IoUtils.isEqual.
 */
package base.core.utils;

public class IoUtils {

    /** 两者都为null，或者equals，返回true */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
