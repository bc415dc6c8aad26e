/*
 * Common type of flow steps; the dispatcher reads getTaskType to decide how to run each recorded
 * step.
 */
package com.tencent.estvbc.host.flowTaskLib;

public interface FlowRecord {
    enum Type {
        FLOW_RECORD_TYPE_TASK, // 普通任务
        FLOW_RECORD_TYPE_THREAD, // 线程任务
        FLOW_RECORD_TYPE_MULTI_TASK, // 多任务合并
    }

    Type getTaskType();
}
