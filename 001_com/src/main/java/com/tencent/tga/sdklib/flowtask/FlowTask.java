/*
 * Base for one step of a flow: it reports itself as a task record, and process hands the data on
 * through the dispatcher.
 */
package com.tencent.tga.sdklib.flowtask;

import com.tencent.estvbc.host.flowTaskLib.FlowRecord;

public abstract class FlowTask<T> implements FlowRecord {

    @Override
    public Type getTaskType() {
        return Type.FLOW_RECORD_TYPE_TASK;
    }

    /**
     * Call dispatcher.next() to advance, or dispatcher.error() to end the flow.
     */
    public abstract void process(T data, FlowTaskDispatcher<T> dispatcher);
}
