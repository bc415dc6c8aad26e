/*
 * Base class for app-supplied crash callbacks. CrashHandler calls them through
 * uncaughtExceptionInner, which prints and swallows any throwable the callback raises, so that
 * throwable cannot escape the crash handling.
 */
package com.tencent.jaycelai.crashhandler;

public abstract class CrashExceptionHandler {
    /**
     * 统一处理CrashHandler 内部崩溃问题
     */
    void uncaughtExceptionInner(Thread t, Throwable e) {
        try {
            uncaughtException(t, e);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 捕获崩溃信息
     */
    public abstract void uncaughtException(Thread t, Throwable e);

}
