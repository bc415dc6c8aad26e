/*
 * Runs the recorded flow steps in order against one shared data object and reports the outcome on
 * the main thread. doTask advances an index through the record list. A single task is called
 * directly, while a task group sets a pending count that next() counts down before the following
 * record starts. Steps report back through next, error or interrupt, any of which may be called
 * from a worker thread.
 */
package com.tencent.estvbc.host.flowTaskLib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务执行器
 *
 * @param <T>
 */
public class FlowTaskDispatcher<T> {

    private static final String TAG = "bcsdk_FlowTask";

    private final T mInitData;

    private Handler mHandler;

    private FlowTaskResult<T> mTaskResult;

    private final List<FlowRecord> mRecordList = new ArrayList<>();
    /**
     * -1 means not started; doDispatch uses this to reject a second start.
     */
    private int mRecordIndex = -1;
    /**
     * Tasks of the current group that have not yet called next. It stays 0 for a single task, so
     * that task's next call advances at once.
     */
    private int mMultiCount = 0;

    public FlowTaskDispatcher(T mInitData) {
        this.mInitData = mInitData;
    }

    private void doTask() {
        // With zero records the first increment gives 0 >= 0, so onResult fires straight away with
        // the initial data.
        if (++mRecordIndex >= mRecordList.size()) {
            Log.e(TAG, "执行结束");
            if (null != mTaskResult) {
                postMainHandler(new Runnable() {
                    @Override
                    public void run() {
                        mTaskResult.onResult(mInitData);
                    }
                });
            }
            return;
        }

        FlowRecord flowRecord = mRecordList.get(mRecordIndex);
        switch (flowRecord.getTaskType()) {
            case FLOW_RECORD_TYPE_TASK:
                ((FlowTask<T>) flowRecord).process(mInitData, this);
                break;
            case FLOW_RECORD_TYPE_MULTI_TASK:
                FlowMultiTask<T> multiTask = (FlowMultiTask<T>) flowRecord;
                // Set before process starts the group's tasks, so a fast task's next call counts
                // against the right total. For example, two tasks give 2, the first next leaves 1,
                // and the second reaches 0 and advances.
                mMultiCount = multiTask.getFlowRecords().size();
                multiTask.process(mInitData, this);
                break;
        }
    }

    private void postMainHandler(Runnable task) {
        if (null == mHandler) mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(task);
    }

    void addRecord(FlowRecord record) {
        mRecordList.add(record);
    }

    void doDispatch(FlowTaskResult<T> taskResult) {
        if (mRecordIndex != -1) {
            throw new IllegalStateException("The FlowTaskExecutor only start once");
        }
        Log.e(TAG, String.format("doDispatch，record数量: %d", mRecordList.size()));
        mTaskResult = taskResult;
        doTask();
    }

    /**
     * 当前任务完成，多任务全部完成后执行下一个记录
     */
    public synchronized void next() {
        if (mMultiCount > 0) --mMultiCount;
        if (mMultiCount == 0) doTask();
    }

    public void error(final int errorCode, final String errorMsg) {
        Log.e(TAG, "执行异常, code:" + errorCode + ", msg : " + errorMsg);
        if (null != mTaskResult) {
            postMainHandler(new Runnable() {
                @Override
                public void run() {
                    mTaskResult.onError(errorCode, errorMsg);
                }
            });
        }
    }

    public synchronized void interrupt(final T interruptParam) {
        if (null != mTaskResult) {
            postMainHandler(new Runnable() {
                @Override
                public void run() {
                    mTaskResult.onResult(interruptParam);
                }
            });
        }
    }
}
