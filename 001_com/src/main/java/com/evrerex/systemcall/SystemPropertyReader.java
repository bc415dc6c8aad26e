/*
 * Reads Android system properties by reflection on the platform's SystemProperties class. The
 * class and its get(String) method are resolved once, when this class loads. If either cannot be
 * found, the stored method is null and getProperty always returns the default. Results are
 * trimmed, and blank results become the default.
 */
package com.evrerex.systemcall;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 系统属性读取类
 *
 */

public class SystemPropertyReader {
    /**
     * Resolved once during class initialisation; null means properties cannot be read.
     */
    private static final Method propertyGetMethod = findGetMethod(loadClassByName("android.os.SystemProperties"));

    public static String getProperty(String key, String def) {
        if(propertyGetMethod != null) {
            try {
                // The static get is invoked with a null receiver. For example, "  1 " yields "1",
                // "   " yields def, and any reflection failure also yields def.
                return orDefault(nonEmptyOrNull((String) propertyGetMethod.invoke(null, key)), def);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    private static Class<?> loadClassByName(String name) {
        try {
            // Class.forName is tried first; if it fails, the system class loader is tried, and
            // null is returned only when both fail.
            Class<?> clazz = Class.forName(name);
            if(clazz == null) {
                throw new ClassNotFoundException();
            }

            return clazz;
        } catch (ClassNotFoundException e) {
            try {
                return ClassLoader.getSystemClassLoader().loadClass(name);
            } catch (ClassNotFoundException ignored) {
                return null;
            }
        }
    }

    private static Method findGetMethod(Class<?> clazz) {
        if(clazz == null) {
            return null;
        }

        try {
            // Looks up the public get(String) method; any failure gives null, which disables
            // property reads.
            return clazz.getMethod("get", new Class[]{String.class});
        } catch (Exception e) {
            return null;
        }
    }

    private static String trimOrNull(String s) {
        return s == null ? null : s.trim();
    }

    private static String nonEmptyOrNull(String s) {
        String t = trimOrNull(s);
        return TextUtils.isEmpty(t) ? null : t;
    }

    private static String orDefault(String a, String b) {
        return a == null ? b : a;
    }
}
