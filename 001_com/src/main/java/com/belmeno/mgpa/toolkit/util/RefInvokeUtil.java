/*
 * Invokes a named static method by reflection, catching Throwable so that load errors such as
 * NoClassDefFoundError also end as a logged null.
 */
package com.belmeno.mgpa.toolkit.util;

public class RefInvokeUtil {

    /**
     * Calls a public static no-argument method by name; null when the class or method is missing
     * or the call throws.
     */
    public static Object invokeStaticMethod(String className, String methodName) {
        try {
            return Class.forName(className).getMethod(methodName).invoke(null);
        } catch (Throwable e) {
            LogUtil.error("[invokeStaticMethod] " + className + "." + methodName, e);
            return null;
        }
    }
}
