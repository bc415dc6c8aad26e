/*
 * Routes every log line to one swappable sink held in a volatile field; setNode ignores null, so a
 * sink is always present.
 */
package com.tencent.itop.httpdns.base.log;

/**
 * 把日志交给当前的输出节点，默认是 {@link AndroidLogNode}
 */
final class LogDispatcher {

    private static volatile ILogNode node = new AndroidLogNode();

    static void setNode(final ILogNode node) {
        if (null != node) {
            LogDispatcher.node = node;
        }
    }

    static void println(final int prio, final String tag, final String msg, final Throwable tr) {
        node.println(prio, tag, msg, tr);
    }
}
