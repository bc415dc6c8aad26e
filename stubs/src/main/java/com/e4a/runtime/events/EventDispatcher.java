/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.events;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers a component's events to the handler methods of the windows that registered them: an event
 * E of the component held in field F of a handler calls the handler's method "F$E".
 */
public final class EventDispatcher {
    private static final String TAG = "EventDispatcher";
    private static final List<Object[]> sEntries = new ArrayList<Object[]>();
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private EventDispatcher() {
    }

    /** Forgets the handlers of an earlier Activity's windows. */
    public static void reset() {
        synchronized (sEntries) {
            sEntries.clear();
        }
    }

    public static void registerEvent(Object handler, String componentName, String eventName) {
        synchronized (sEntries) {
            sEntries.add(new Object[]{handler, componentName, eventName});
        }
    }

    /** Runs the handlers of the event now when on the UI thread, else posts them there. */
    public static boolean dispatchEvent(final Object component, final String eventName, final Object... args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sMain.post(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(component, eventName, args);
                }
            });
            return true;
        }
        List<Object[]> entries;
        synchronized (sEntries) {
            entries = new ArrayList<Object[]>(sEntries);
        }
        boolean handled = false;
        for (Object[] entry : entries) {
            if (eventName.equals(entry[2]) && component == fieldValue(entry[0], (String) entry[1])) {
                handled |= invoke(entry[0], entry[1] + "$" + eventName, args);
            }
        }
        return handled;
    }

    private static Object fieldValue(Object handler, String name) {
        try {
            Field field = handler.getClass().getField(name);
            return field.get(handler);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean invoke(Object handler, String methodName, Object[] args) {
        for (Method method : handler.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                try {
                    method.invoke(handler, args);
                    return true;
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    Log.w(TAG, methodName, e);
                }
            }
        }
        return false;
    }
}
