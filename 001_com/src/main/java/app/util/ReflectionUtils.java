package app.util;

import java.lang.reflect.Method;

import app.Logger;

public class ReflectionUtils {
	/**
	 * Looks only at methods declared on t's own class, not inherited ones. Any failure, including
	 * a null t, returns r.
	 */
	public static <T, R> R invokeNoArgMethod(T t, String str, R r) {
		try {
			Method declaredMethod = t.getClass().getDeclaredMethod(str, new Class[0]);
			declaredMethod.setAccessible(true);
			return (R)declaredMethod.invoke(t);
		} catch (Exception e) {
			if (Logger.isLoggable("DalvolinData")) {
				e.printStackTrace();
			}
			return r;
		}
	}
}
