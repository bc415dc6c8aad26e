/*
 * Stand-in for the plug-in framework's logger type (the calls that the framework stand-in makes).
 */
package com.tencent.estv.shadow.core.common;

public interface Logger {
    void info(String msg);

    void error(String msg, Throwable t);
}
