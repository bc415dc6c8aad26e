/*
 * One sink that log lines are written to, as chosen by LogDispatcher.
 */
package com.tencent.itop.httpdns.base.log;

/**
 * 日志输出节点
 */
public interface ILogNode {
    void println(int priority, String tag, String msg, Throwable tr);
}
