/*
 * Runs FlowRecords one at a time in the order added, advancing only when next is called. Thread
 * records switch threads and then call next. Task records receive initData and this dispatcher,
 * and multi-task records start all their tasks together and wait for one next per task. After the
 * last record, or on error, the FlowTaskResult, if any, is told on the main thread.
 */
package com.tencent.tga.sdklib.flowtask;

import com.tencent.estvbc.host.flowTaskLib.FlowRecord;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FlowTaskDispatcher<T> {

    private static final String TAG = "FlowTaskDispatcher";
    private final List<FlowRecord> mRecordList = new ArrayList<>();
    /**
     * Index of the running record; -1 means not started, which doDispatch checks so the run can
     * start only once.
     */
    private int mRecordIndex = -1;
    private FlowTaskResult<T> mTaskResult;
    private Handler mHandler;
    /**
     * Tasks of the current multi-task that have not yet called next; 0 outside a multi-task.
     */
    private int mMultiCount = 0;    // multi 记录
    private final T mInitData;

    public FlowTaskDispatcher(T initData) {
        this.mInitData = initData;
    }

    private void doTask() {
        // The pre-increment moves -1 to 0 on the first call; an empty list finishes at once with
        // onResult.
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
        final FlowRecord record = mRecordList.get(mRecordIndex);
        switch (record.getTaskType()) {
            case FLOW_RECORD_TYPE_THREAD: {
                final FlowThread thread = (FlowThread) record;
                try {
                    thread.process(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    error(e.getMessage());
                }
            }
            break;
            case FLOW_RECORD_TYPE_TASK: {
                final FlowTask<T> task = (FlowTask<T>) record;
                try {
                    task.process(mInitData, this);
                } catch (Exception e) {
                    e.printStackTrace();
                    error(e.getMessage());
                }
            }
            break;
            case FLOW_RECORD_TYPE_MULTI_TASK: {
                final FlowMultiTask<T> multiTask = (FlowMultiTask<T>) record;
                // Set before the tasks start, so a task that finishes early counts down from the
                // full size.
                mMultiCount = multiTask.getFlowRecords().size();
                multiTask.process(mInitData, this);
            }
            break;
        }
    }

    private void postMainHandler(Runnable runnable) {
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(runnable);
    }

    void addRecord(FlowRecord record) {
        mRecordList.add(record);
    }

    void doDispatch(FlowTaskResult<T> result) {
        if (mRecordIndex != -1) {
            throw new IllegalStateException("The FlowTaskExecutor only start once");
        }
        Log.e(TAG, String.format("doDispatch，record数量: %d", mRecordList.size()));
        this.mTaskResult = result;
        doTask();
    }

    /**
     * Does not advance the index, so no later record runs from this call.
     */
    public void error(final String error) {
        Log.e(TAG, "执行异常:" + error);
        if (null != mTaskResult) {
            postMainHandler(new Runnable() {
                @Override
                public void run() {
                    mTaskResult.onError(error);
                }
            });
        }
    }

    /**
     * Synchronized because multi-task members call this from pool threads. With three tasks the
     * count goes 3, 2, 1, 0, and only the third call runs the next record; outside a multi-task
     * each call advances.
     */
    public synchronized void next() {
        if (mMultiCount > 0) {
            --mMultiCount;
        }
        if (mMultiCount == 0) {
            doTask();
        }
    }
}
