/*
 * Stand-in for the plug-in framework's logger factory: logs go to the factory that the host set,
 * and to android.util.Log before that.
 */
package com.tencent.estv.shadow.core.common;

public class LoggerFactory {
    private static volatile ILoggerFactory sFactory;

    public static void setILoggerFactory(ILoggerFactory factory) {
        sFactory = factory;
    }

    public static Logger getLogger(Class<?> clazz) {
        ILoggerFactory factory = sFactory;
        if (factory != null) {
            return factory.getLogger(clazz.getName());
        }
        final String tag = clazz.getSimpleName();
        return new Logger() {
            @Override
            public void info(String msg) {
                android.util.Log.i(tag, msg);
            }

            @Override
            public void error(String msg, Throwable t) {
                android.util.Log.e(tag, msg, t);
            }
        };
    }
}
