/*
 * Bridges game-engine code to HawkAgent. Most public calls wrap a HawkAgent call in a Runnable,
 * and runTaskInUiThread runs it on the activity's UI thread, or on a new thread when no activity
 * is found. getActivity picks a reflective lookup by sGameType, which setGameType or
 * setContextInfo sets, and caches the first non-null result in localActivity. The engine type, and
 * for type 3 the class and method names, must therefore be set before the first call that needs
 * the activity; later changes have no effect once an activity is cached. Both initHawk overloads
 * take the application context from that activity and stop with an error log when none is found.
 */
package com.tencent.hawk.bridge;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TApmAgent {

    private static final String CLASS_COCOS_ACTIVITY = "org.cocos2dx.lib.Cocos2dxActivity";
    private static final String CLASS_UNITY_PLAYER = "com.unity3d.player.UnityPlayer";

    // 1 = Cocos2d-x, 2 = Unity, 3 = independent engine
    private static int sGameType = 1;
    private static Handler sHandler;
    private static WeakReference<Activity> sContext;
    /**
     * Cache for the engine activity. getActivity fills it on the first non-null lookup and nothing
     * in this class clears it, so it outlives later engine-type changes.
     */
    private static Activity localActivity;
    /**
     * Class and static no-argument method read reflectively for engine type 3; the lookup runs
     * only when both are non-null.
     */
    private static String sFullClassName, sMethodName;

    public static int checkDCLS() {
        return 0;
    }

    /**
     * Runs asynchronously through runTaskInUiThread. Calls to beginTag and endTag keep their order
     * when both are queued on the same UI thread, but not on the new-thread fallback, where each
     * call gets its own thread.
     */
    public static void beginTag(final String tagName) {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.beginTag(tagName);
            }
        });
    }

    public static void enableDebugMode() {
        HawkAgent.enableDebugMode();
    }

    public static void endTag() {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.endTag();
            }
        });
    }

    /**
     * Returns the cached activity if there is one; otherwise it tries the lookup chosen by
     * sGameType: 2 reads the field of CLASS_UNITY_PLAYER, 1 calls getContext on
     * CLASS_COCOS_ACTIVITY, and 3 uses the names from setContextInfo. A null result is not cached,
     * so the next call retries the reflection.
     */
    private static Activity getActivity() {
        if (localActivity != null) {
            return localActivity;
        }
        switch (sGameType) {
            case 2:
                localActivity = getUnityActivity();
                break;
            case 1:
                localActivity = getCocosActivity();
                break;
            case 3:
                localActivity = getSRDActivity();
                break;
            default:
                HawkLogger.e("unknown game engine...");
        }
        return localActivity;
    }

    /**
     * Null when no activity is found; both initHawk overloads treat that as a reason to abort.
     */
    private static Context getApplicationContext() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return null;
    }

    public static Activity getCocosActivity() {
        HawkLogger.d("try get cocos activity");
        Activity localActivity = null;
        try {
            // Reflection returns null on any failure it catches, and the instanceof check below
            // then turns that into a null result.
            Object result = Reflection.invokeStaticMethod(CLASS_COCOS_ACTIVITY, "getContext", null, new Class[0]);
            if ((result != null) && ((result instanceof Activity))) {
                return (Activity)result;
            }
        } catch (Exception e) {
            HawkLogger.e("Failed to get the current activity from Cocos2Dx");
            e.printStackTrace();
        }
        return localActivity;
    }

    public static Activity getSRDActivity() {
        HawkLogger.e("try get independent RD activity");
        Activity activity = null;
        // Type 3 needs both names from setContextInfo; without them the lookup is skipped and null
        // is returned.
        if (sFullClassName != null &&
                sMethodName != null) {
            try {
                Object result = Reflection.invokeStaticMethod(sFullClassName, sMethodName, null, new Class[0]);
                if ((result != null) && ((result instanceof Activity))) {
                    HawkLogger.e("get independent RD activity successed");
                    return (Activity) result;
                }
            } catch (Exception e) {
                HawkLogger.e("Failed to get the current activity from independent RD engine");
                e.printStackTrace();
            }
        } else {
            HawkLogger.e("FullClassName or Method name is null");
        }
        return activity;
    }

    public static Activity getUnityActivity() {
        HawkLogger.d("try get unity activity");
        Activity localActivity = null;
        try {
            // Reads the static currentActivity field; the null passed as the instance is ignored
            // for a static field.
            Object result = Reflection.getStaticField(CLASS_UNITY_PLAYER, "currentActivity", null);
            if ((result != null) && ((result instanceof Activity))) {
                return (Activity)result;
            }
        } catch (Exception e) {
            HawkLogger.e("Failed to get the current activity from UnityPlayer");
            e.printStackTrace();
        }
        return localActivity;
    }

    /**
     * Takes the GPU strings from the caller instead of querying OpenGL ES, so it needs no GL
     * context; the context is resolved on the calling thread and the HawkAgent init is posted
     * through runTaskInUiThread.
     */
    public static void initHawk(final String gpuvendor, final String gpurenderer,
                                final String gpuversion) {
        final Context localContext = getApplicationContext();
        if (localContext != null) {
            sHandler = new Handler(Looper.getMainLooper());
            runTaskInUiThread(new Runnable() {
                @Override
                public void run() {
                    HawkAgent.hawkInitForCocos(localContext, gpuvendor, gpurenderer, gpuversion);
                }
            });
        } else {
            HawkLogger.e("Context is null. tapm initialize terminated.");
        }
    }

    public static void markLevelFin() {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.markLevelFin();
            }
        });
    }

    /**
     * Empty or null level names are dropped; bg is forwarded unchanged and an empty string fills
     * HawkAgent's third argument.
     */
    public static void markLevelLoad(final String paramString,final int bg) {
        if (TextUtils.isEmpty(paramString)) {
            return;
        }
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.markLevelLoad(paramString, bg, "");
            }
        });
    }

    public static void markLevelLoadCompleted() {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.markLevelLoadCompleted();
            }
        });
    }

    /**
     * Unlike the posting calls here, this and enableDebugMode run HawkAgent on the caller's
     * thread.
     */
    public static void postNTL(int first, int second) {
        HawkAgent.postNTL(first, second);
    }

    public static void putKVI(String key, int value) {
    }

    public static void putKVD(String key, double value) {
    }

    public static void putKVS(String key, String value) {
    }

    /**
     * Activity.runOnUiThread runs the task at once when the caller is already on the UI thread and
     * otherwise queues it. With no activity, the task runs on a new thread, so HawkAgent is then
     * called off the main thread.
     */
    private static void runTaskInUiThread(Runnable runnable) {

        Activity localActivity = getActivity();
        if (localActivity != null) {
            localActivity.runOnUiThread(runnable);
        } else {
            new Thread(runnable).start();
        }
    }

    public static void setAppId(final String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Switches to engine type 3 as a side effect, so a later setGameType call can override it; it
     * changes nothing once an activity is cached.
     */
    public static void setContextInfo(String fullClassName, String methodName) {
        sGameType = 3;
        sFullClassName = fullClassName;
        sMethodName = methodName;
    }

    /**
     * Only 1, 2 and 3 select a lookup; any other value makes getActivity log an error and return
     * null. The default is 1.
     */
    public static void setGameType(int gameType) {
        sGameType = gameType;
    }

    public static void setUserId(final String userid) {
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.setUserId(userid);
            }
        });
    }

    /**
     * Reads the GPU strings from OpenGL ES on the calling thread before posting, so it must run on
     * a thread with a current OpenGL ES context for those strings to be meaningful.
     */
    public static void initHawk() {
        final Context localContext = getApplicationContext();

        if (localContext != null) {
            final String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
            final String version = GLES20.glGetString(GLES20.GL_VERSION);
            final String vendror = GLES20.glGetString(GLES20.GL_VENDOR);
            HawkLogger.d(renderer);
            HawkLogger.d(version);
            HawkLogger.d(vendror);

            sHandler = new Handler(Looper.getMainLooper());
            runTaskInUiThread(new Runnable() {
                @Override
                public void run() {
                    // Argument order is vendor, renderer, version, the same as in the
                    // three-argument initHawk.
                    HawkAgent.hawkInitForCocos(localContext, vendror, renderer, version);
                }
            });
        } else {
            HawkLogger.e("Context is null. tapm initialize terminated.");
        }
    }

    /**
     * Reflective helpers that log and swallow the failures they catch and return null, so callers
     * see those failures only as a null result.
     */
    private static class Reflection {

        /**
         * getDeclaredField finds only fields declared on that exact class, not inherited ones;
         * setAccessible lets private fields be read.
         */
        private static Object getStaticField(String fullClassName, String fieldName, Object defaultValue) {
            try {
                Class<?> clazz = Class.forName(fullClassName);
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                // For a static field, Field.get ignores its argument, so defaultValue never
                // becomes the result; caught failures fall through to null.
                return field.get(defaultValue);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Finds only methods declared on className itself whose parameter types match exactly.
         * args may be null when parameterTypes is empty, since Method.invoke treats null as no
         * arguments.
         */
        private static Object invokeStaticMethod(String className, String methodName, Object[] args, Class<?>[] parameterTypes) {
            try {
                Class<?> clazz = Class.forName(className);
                Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                if (method == null) {
                    HawkLogger.e("localMethod found error");
                }
                else{
                    method.setAccessible(true);
                    // The null receiver works only for a static method; an exception thrown inside
                    // the method arrives as InvocationTargetException and is logged below.
                    return method.invoke(null, args);
                }
            } catch (ClassNotFoundException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

    }

}
