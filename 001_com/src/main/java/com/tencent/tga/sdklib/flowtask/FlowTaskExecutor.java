/*
 * Fluent front for FlowTaskDispatcher: create wraps the initial data in a new dispatcher, addFlow
 * appends records in call order, and execute starts the run on the GeneralExecutor pool. A second
 * execute therefore fails there with IllegalStateException.
 */
package com.tencent.tga.sdklib.flowtask;

import com.tencent.estvbc.host.flowTaskLib.FlowRecord;
import com.tencent.estvbc.host.flowTaskLib.GeneralExecutor;

import java.util.Arrays;

public class FlowTaskExecutor<T> {

    public static <T> FlowTaskExecutor<T> create(T t) {
        return new FlowTaskExecutor<>(t);
    }

    private FlowTaskDispatcher<T> mDispatcher;

    private FlowTaskExecutor() {}

    private FlowTaskExecutor(T t) {
        mDispatcher = new FlowTaskDispatcher<>(t);
    }

    public FlowTaskExecutor<T> addFlow(FlowRecord task) {
        mDispatcher.addRecord(task);
        return this;
    }

    /**
     * A single FlowTask argument binds to addFlow(FlowRecord), because Java prefers the
     * non-varargs overload, so only two or more tasks become a concurrent group.
     */
    public FlowTaskExecutor<T> addFlow(FlowTask<T>... tasks) {
        FlowMultiTask<T> multi = new FlowMultiTask<>(Arrays.asList(tasks));
        mDispatcher.addRecord(multi);
        return this;
    }

    public void execute(final FlowTaskResult<T> flowTaskResult) {
        GeneralExecutor.executor().execute(new Runnable() {
            @Override
            public void run() {
                mDispatcher.doDispatch(flowTaskResult);
            }
        });
    }

    /**
     * Runs without a result callback; the dispatcher checks for null before posting onResult or
     * onError.
     */
    public void execute() {
        execute(null);
    }
}
