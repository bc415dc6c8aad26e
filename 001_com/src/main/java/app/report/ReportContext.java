/*
 * Gives reporting code its context, event factory, environment and main-thread runner.
 */
package app.report;

import android.content.Context;

public interface ReportContext {
    void runOnMain(Runnable runnable);
    EventFactory getEventFactory();
    ReportEnvironment getEnvironment();
    Context getContext();
}
