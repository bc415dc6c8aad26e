package app.util;

import java.lang.reflect.Method;

import app.Logger;

public class ReflectionUtils {
	/**
	 * Looks only at methods declared on target's own class, not inherited ones. Any failure, including
	 * a null target, returns fallback.
	 */
	public static <T, R> R invokeNoArgMethod(T target, String methodName, R fallback) {
		try {
			Method declaredMethod = target.getClass().getDeclaredMethod(methodName, new Class[0]);
			declaredMethod.setAccessible(true);
			return (R)declaredMethod.invoke(target);
		} catch (Exception e) {
			if (Logger.isLoggable("DalvolinData")) {
				e.printStackTrace();
			}
			return fallback;
		}
	}
}
