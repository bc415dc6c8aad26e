/*
 * A group of FlowTask steps that the dispatcher treats as one step of the flow and runs in
 * parallel.
 */
package com.tencent.estvbc.host.flowTaskLib;

import java.util.List;

public class FlowMultiTask<T> implements FlowRecord {

    private final List<FlowTask<T>> mFlowRecords;

    public FlowMultiTask(List<FlowTask<T>> records) {
        mFlowRecords = records;
    }

    public List<FlowTask<T>> getFlowRecords() {
        return mFlowRecords;
    }

    @Override
    public Type getTaskType() {
        return Type.FLOW_RECORD_TYPE_MULTI_TASK;
    }

    /**
     * Submits every task to the shared cached pool at once, all working on the same data object.
     * The dispatcher sets its pending count to the group size beforehand, so each task must call
     * digger.next() once, and the flow moves on only after the last one does. An exception thrown
     * out of process is reported as error code 10000 instead of escaping to the pool thread.
     */
    void process(final T data, final FlowTaskDispatcher<T> digger) {
        for (final FlowTask<T> task : mFlowRecords) {
            GeneralExecutor.executor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.process(data, digger);
                    } catch (Exception e) {
                        digger.error(FlowTaskResult.ErrCode.ERRCODE_UNKNOWN_FAILED.getValue(), e.getMessage());
                    }
                }
            });
        }
    }

}
