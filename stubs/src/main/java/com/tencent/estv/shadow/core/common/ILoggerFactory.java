/*
 * Stand-in for the plug-in framework's logger hook: the host hands in a factory of loggers.
 */
package com.tencent.estv.shadow.core.common;

public interface ILoggerFactory {
    Logger getLogger(String name);
}
