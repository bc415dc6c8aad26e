/*
 * Stand-in for the vendor live-broadcast SDK's reflection helper (plain java.lang.reflect).
 */
package com.bytedance.android.openlive.broadcast;

import java.lang.reflect.Method;

public class DYReflectUtils {
    public static Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static Method getMethod(Class<?> clazz, String name, boolean accessible, Class<?>... types)
            throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(name, types);
        method.setAccessible(accessible);
        return method;
    }

    public static Object invokeMethod(Object receiver, Method method, Object... args) throws Exception {
        return method.invoke(receiver, args);
    }
}
