/*
 * Installs a process-wide uncaught-exception handler that keeps the app running after crashes.
 * Lifecycle callbacks record created activities in a stack, and each crash is passed to the app's
 * CrashExceptionHandler. When the stack trace shows an activity launch, start or resume, the
 * newest activity is finished. A crash on the main thread re-enters the main looper instead of
 * ending the process, and after uninstall crashes go to the handler that was the default before
 * install.
 */
package com.tencent.jaycelai.crashhandler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashHandler {
    private static final String TAG = "CrashHandler";

    /**
     * Holder idiom: INSTANCE is created lazily and thread-safely by class initialization on the
     * first getInstance call.
     */
    private static class Holder {
        private final static CrashHandler INSTANCE = new CrashHandler();
    }

    private enum State {
        none,           //未初始化
        installed,      //已注册
        uninstall       //已关闭，卸载ExceptionHandler到DefaultException
    }

    private State mStatus = State.none;
    private CrashExceptionHandler mExceptionHandler;
    private Thread.UncaughtExceptionHandler mDefaultUncaughtHandler;
    /**
     * Ordered from oldest to newest; the last element is treated as the current activity.
     */
    private final LinkedList<Activity> mActivityStack;
    private final Pattern mPattern;


    private CrashHandler() {
        mActivityStack = new LinkedList<>();
        // The unescaped dots match any character, which still includes the literal dots of the
        // real method names.
        mPattern = Pattern.compile("android.app.ActivityThread.(performLaunchActivity|handleStartActivity|performResumeActivity)");
    }

    /**
     * 如果 ActivityThread 启动 Activity 时发生异常，则finish当前Activity
     *
     * @param activityIfExists 当前Activity，可为 null
     */
    private void exitActivity(Activity activityIfExists) {
        if (activityIfExists != null) {
            activityIfExists.finish();
        }
    }

    /**
     * 如果UncaughtException在主线程爆发，则重新进入主线程loop，保持进程继续运行
     *
     * @param ui 捕获异常的线程
     */
    private void checkRestartLooper(Thread ui) {
        // Only the main thread is kept alive this way; on other threads the handler simply
        // returns.
        if (ui == Looper.getMainLooper().getThread()) {
            // Looper.loop normally does not return. Each throwable escaping it is handled like an
            // uncaught exception and the loop is entered again, so this method never returns on
            // the main thread.
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable e) {
                    //保持loop一直循环，不要停止
                    Log.d(TAG, "Looper.loop(), thread = " + Thread.currentThread().getName() + ", error:" + e.getMessage());
                    handleUnCaughtException(Thread.currentThread(), e);
                }
            }
        }
    }

    public static CrashHandler getInstance() {
        return Holder.INSTANCE;
    }

    private void handleUnCaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        // This branch matters mainly inside the restarted main loop. There, crashes still reach
        // this method after uninstall and are forwarded to the original default handler.
        if (mStatus == State.uninstall) {
            if (mDefaultUncaughtHandler != null) {
                mDefaultUncaughtHandler.uncaughtException(t, e);
            }
        } else if (mStatus == State.installed) {
            if (mExceptionHandler != null) {
                mExceptionHandler.uncaughtExceptionInner(t, e);
            }

            /*
              如果是ActivityThread导致UncaughtException，结束此Activity
             */
            final StackTraceElement[] elements = e.getStackTrace();
            if (elements != null && elements.length > 0) {
                // Every matching frame calls exitActivity on the same last activity, so finish may
                // run more than once for one crash.
                for (StackTraceElement stackTraceElement : elements) {
                    /*
                        onCreate - performLaunchActivity
                        onStart - handleStartActivity
                        onResume - performResumeActivity
                    */
                    Matcher matcher = mPattern.matcher(stackTraceElement.toString());
                    if (matcher.find()) {
                        // peekLast returns null on an empty stack, and exitActivity tolerates
                        // null.
                        final Activity ac = mActivityStack.peekLast();
                        exitActivity(ac);
                    }
                }
            }
        }
    }

    public void install(Application app, CrashExceptionHandler handler) {
        // A second install while installed is ignored. After uninstall, however, install runs
        // again and registers another set of lifecycle callbacks.
        if (mStatus == State.installed) {
            return;
        }

        mExceptionHandler = handler;
        // Saved before it is replaced, so that uninstall can restore it and uninstalled crashes
        // can be forwarded to it.
        mDefaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        app.registerActivityLifecycleCallbacks(new BaseActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                mActivityStack.addLast(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removal keeps the last element pointing at a live activity, so a finished one is
                // not finished again.
                mActivityStack.remove(activity);
            }
        });
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.d(TAG, "uncaughtException, thread = " + t.getName() + ", error:" + e.getMessage());
                handleUnCaughtException(t, e);
                // Runs after handling, so the app callback and activity cleanup happen before the
                // main loop restarts.
                checkRestartLooper(t);
            }
        });

        //表明已经注册成功
        mStatus = State.installed;
    }

    /**
     * 添加一个Activity来保证Stack中至少存在一个Activity
     */
    public void installInActivity(final Activity activity, CrashExceptionHandler handler) {
        if (mStatus == State.installed) {
          return;
        }
        
        // The activity is pushed by hand because its onActivityCreated ran before the callbacks
        // were registered.
        mActivityStack.addLast(activity);
        install(activity.getApplication(), handler);
    }

    /**
     * 卸载ExceptionHandler,恢复为系统DefaultExceptionHandler
     */
    public void uninstall() {
        // Only the default handler is restored. The lifecycle callbacks stay registered, so the
        // activity stack keeps updating.
        mStatus = State.uninstall;
        if (mDefaultUncaughtHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultUncaughtHandler);
        }
    }
}
