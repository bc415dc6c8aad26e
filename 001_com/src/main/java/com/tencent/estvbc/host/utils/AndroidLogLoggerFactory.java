package com.tencent.estvbc.host.utils;

import android.util.Log;

import com.tencent.estv.shadow.core.common.ILoggerFactory;
import com.tencent.estv.shadow.core.common.Logger;

/**
 * Sends the plug-in framework's logs to android.util.Log, tagged with the logger's name.
 */
public class AndroidLogLoggerFactory implements ILoggerFactory {

    @Override
    public Logger getLogger(final String name) {
        final String tag = name.substring(name.lastIndexOf('.') + 1);
        return new Logger() {
            @Override
            public void info(String msg) {
                Log.i(tag, msg);
            }

            @Override
            public void error(String msg, Throwable t) {
                Log.e(tag, msg, t);
            }
        };
    }
}
