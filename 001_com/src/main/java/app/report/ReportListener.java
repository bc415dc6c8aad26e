/*
 * Receives finished batches, plain events, events with a parameter or flag, single event items and
 * tags.
 */
package app.report;

public interface ReportListener {
    void onReport(app.report.EventBatch eventBatch);
    void onEvent(String eventName);
    void onEventParam(String eventName, String eventParam);
    void onEventFlag(String eventName, String eventParam, boolean eventFlag);
    void onEventItem(EventBatch.Event2 event);
    void onTag(String tag);
}
