/*
 * Groups several FlowTask steps into one record that the dispatcher runs as a fan-out. process
 * submits every task to the GeneralExecutor pool at once, each with the same initData and
 * dispatcher. The dispatcher sets its countdown to the list size first, so it moves on only after
 * next has been called once per task.
 */
package com.tencent.tga.sdklib.flowtask;

import com.tencent.estvbc.host.flowTaskLib.FlowRecord;
import com.tencent.estvbc.host.flowTaskLib.GeneralExecutor;

import java.util.List;

public class FlowMultiTask<T> implements FlowRecord {

    private final List<FlowTask<T>> mFlowRecords;

    public FlowMultiTask(List<FlowTask<T>> flowRecords) {
        this.mFlowRecords = flowRecords;
    }

    public List<FlowTask<T>> getFlowRecords() {
        return mFlowRecords;
    }

    @Override
    public Type getTaskType() {
        return Type.FLOW_RECORD_TYPE_MULTI_TASK;
    }

    void process(final T initData, final FlowTaskDispatcher<T> dispatcher) {
        for (final FlowTask<T> task : mFlowRecords) {
            GeneralExecutor.executor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.process(initData, dispatcher);
                    } catch (Exception e) {
                        // An exception thrown by a task is reported through dispatcher.error
                        // instead of counting down the group.
                        dispatcher.error(e.getMessage());
                    }
                }
            });
        }
    }
}
