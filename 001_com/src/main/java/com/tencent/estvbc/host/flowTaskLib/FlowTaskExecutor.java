/*
 * Builder for a flow. The addFlow calls append steps to the dispatcher in call order, and execute
 * starts the dispatcher on a pool thread, so execute returns at once and each executor runs only
 * once.
 */
package com.tencent.estvbc.host.flowTaskLib;

import java.util.Arrays;

public class FlowTaskExecutor<T> {

    public static <T> FlowTaskExecutor<T> create(T data) {
        return new FlowTaskExecutor<>(data);
    }

    private FlowTaskDispatcher<T> mDispatcher;

    private FlowTaskExecutor() {}

    private FlowTaskExecutor(T data) {
        mDispatcher = new FlowTaskDispatcher<>(data);
    }

    /**
     * Several tasks passed together become one group that runs in parallel; a single task is also
     * wrapped, as a group of one.
     */
    public FlowTaskExecutor<T> addFlow(FlowTask<T>... tasks) {
        FlowMultiTask<T> beeperFlowRecord = new FlowMultiTask<>(Arrays.asList(tasks));
        mDispatcher.addRecord(beeperFlowRecord);
        return this;
    }

    public FlowTaskExecutor<T> addFlow(FlowRecord record) {
        mDispatcher.addRecord(record);
        return this;
    }

    public void execute() {
        execute(null);
    }

    public void execute(final FlowTaskResult<T> taskResult) {
        GeneralExecutor.executor().execute(new Runnable() {
            @Override
            public void run() {
                mDispatcher.doDispatch(taskResult);
            }
        });
    }

}
