/*
 * Collects key-value fields through chained add calls, then sends them with report.
 */
package com.tencent.mna.base.report;

/**
 * 上报器：收集字段后上报
 */
public interface ReportBuilder {
    ReportBuilder add(String key, String value);

    void report();

    /** Logs the collected fields. */
    void flush();

    void setEnabled(boolean enabled);

    String getEventName();
}
