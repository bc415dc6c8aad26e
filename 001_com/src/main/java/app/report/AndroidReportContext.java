/*
 * Bundles what reporting code needs on Android: the application context, an EventFactory built
 * from the client version and channel, the shared ReportEnvironment, and a way to run work on the
 * main thread. Each getter returns a value fixed in the constructor.
 */
package app.report;

import android.content.Context;

import app.accel.data.MessageType;
import app.task.TaskRunner;
import app.util.ThreadUtil;

public class AndroidReportContext implements ReportContext {
    private final EventFactory eventFactory;
    private final ReportEnvironment environment;
    private final Context context;

    public AndroidReportContext(Context context, String accelerateChannel, String clientVersion, ReportEnvironment environment) {
        // The stored context is taken from getApplicationContext(), while the EventFactory
        // receives the caller's context as passed.
        Context applicationContext = context.getApplicationContext();
        eventFactory = new EventFactory(context, MessageType.ANDROID_SDK, ClientInfo.create(clientVersion, accelerateChannel));
        this.environment = environment;
        this.context = applicationContext;
    }

    @Override
    public void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs inline, so it has finished before runOnMain
        // returns; from other threads it is handed to the shared TaskRunner instead.
        if (ThreadUtil.isMainThread()) {
            runnable.run();
        }
        else {
            TaskRunner.getInstance().post(runnable);
        }
    }

    @Override
    public EventFactory getEventFactory() {
        return eventFactory;
    }

    @Override
    public ReportEnvironment getEnvironment() {
        return environment;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
