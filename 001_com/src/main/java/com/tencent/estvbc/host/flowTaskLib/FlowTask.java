/*
 * One sequential flow step; its process must call the dispatcher's next to let the flow continue.
 */
package com.tencent.estvbc.host.flowTaskLib;

public abstract class FlowTask<T> implements FlowRecord {

    @Override
    public Type getTaskType() {
        return Type.FLOW_RECORD_TYPE_TASK;
    }

    public abstract void process(T data, FlowTaskDispatcher<T> digger);

}
