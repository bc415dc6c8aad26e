/*
 * Calls static entry points of one plugin class by reflection through the plugin's class loader,
 * so the host never links against plugin code directly. Each call loads and initialises the class,
 * finds a method by its exact parameter types and invokes it with a null receiver, which requires
 * the method to be static. Failures are caught here rather than thrown. sdkInit and auth report
 * them through the callback; available turns them into false.
 */
package com.tencent.tga.livesdk.pluginproc.reflect;

import android.content.Context;

import com.talvadex.TGAPluginCallBack;
import com.talvadex.beans.InitParams;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.utils.LOG;

import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

public class ReflectCaller {
    public static final String TAG = "ReflectCaller";
    private static final String REFLECT_CLASS = "com.tencent.tga.livepluginInit.LivePluginInit";

    public static void sdkInit(Context context, ClassLoader classLoader, InitParams initParams, TGAPluginCallBack cb) {
        try {
            // Passing true runs the class's static initialisers on first load through this loader.
            Class<?> cls = Class.forName(REFLECT_CLASS, true, classLoader);
            Method init = cls.getDeclaredMethod("initSDK",
                    new Class[]{Context.class, InitParams.class, TGAPluginCallBack.class});
            init.invoke(null, new Object[]{context, initParams, cb});
        } catch (Exception e) {
            LOG.e(TAG, "Reflect error:" + e.getMessage());
            cb.onFail("Reflect error:" + e.getMessage());
        }
    }

    public static boolean available(DexClassLoader classLoader, int type) {
        boolean result = false;
        try {
            Class<?> cls = Class.forName(REFLECT_CLASS, true, classLoader);
            Method available = cls.getDeclaredMethod("available", new Class[]{int.class});
            // If the plugin returns null, the unboxing throws and is caught, so the result stays
            // false.
            result = (Boolean) available.invoke(null, new Object[]{type});
        } catch (Exception e) {
            LOG.e(TAG, "available error:" + e.getMessage());
        }
        return result;
    }

    public static void auth(Context context, DexClassLoader classLoader,
                            DLIntent intent, int type, TGAPluginCallBack cb) {
        try {
            Class<?> cls = Class.forName(REFLECT_CLASS, true, classLoader);
            Method auth = cls.getDeclaredMethod("auth",
                    new Class[]{Context.class, DLIntent.class, int.class, TGAPluginCallBack.class});
            auth.invoke(null, new Object[]{context, intent, type, cb});
        } catch (Exception e) {
            LOG.e(TAG, "auth error:" + e.getMessage());
            cb.onFail("auth error:" + e.getMessage());
        }
    }

}
