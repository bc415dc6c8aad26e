/*
 * Records that do no work of their own and only move the chain to another thread. The background
 * instance calls next on a GeneralExecutor pool thread, and the main instance posts next to the
 * main looper, so the record after either one starts on that thread. Both are shared singletons
 * created when the class loads.
 */
package com.tencent.tga.sdklib.flowtask;

import com.tencent.estvbc.host.flowTaskLib.FlowRecord;
import com.tencent.estvbc.host.flowTaskLib.GeneralExecutor;

import android.os.Handler;
import android.os.Looper;

public abstract class FlowThread implements FlowRecord {

    private static final BackgroundThread BACKGROUND = new BackgroundThread();
    private static final MainThread MAIN = new MainThread();

    public static BackgroundThread background() {
        return BACKGROUND;
    }

    public static MainThread main() {
        return MAIN;
    }

    public abstract void process(FlowTaskDispatcher<?> dispatcher);

    @Override
    public Type getTaskType() {
        return Type.FLOW_RECORD_TYPE_THREAD;
    }

    public static class BackgroundThread extends FlowThread {

        @Override
        public void process(final FlowTaskDispatcher<?> dispatcher) {
            GeneralExecutor.executor().execute(new Runnable() {
                @Override
                public void run() {
                    dispatcher.next();
                }
            });
        }
    }

    public static class MainThread extends FlowThread {

        /**
         * Bound to the main looper explicitly, so it works whichever thread loads the class.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void process(final FlowTaskDispatcher<?> dispatcher) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.next();
                }
            });
        }
    }
}
