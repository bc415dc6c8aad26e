/*
 * Finds a method by name and parameter types along the class chain and invokes it.
 */
package com.tencent.tp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionHelper {

    /** Calls the named method of cls (declared there or inherited) on target; throws what it throws. */
    public static Object invokeMethod(Class<?> cls, String name, Object target, Class<?>[] types, Object[] args) throws Throwable {
        // Walks from cls up through its superclasses, so the most derived declaration wins;
        // interfaces are not searched.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the super class
            } catch (InvocationTargetException e) {
                // Rethrows the invoked method's own exception instead of the reflection wrapper.
                throw e.getCause();
            }
        }
        // Reached only when no class in the chain declares a matching method.
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }
}
