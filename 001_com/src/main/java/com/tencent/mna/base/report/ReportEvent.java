/*
 * Fixed events, each with a numeric type, an event name and a real-time flag; NORMAL is the only
 * one that is not real-time.
 */
package com.tencent.mna.base.report;

/**
 * 上报事件
 */
public enum ReportEvent {
    NORMAL(0, "MNA_NORMAL", false),
    PRECISE_KARTIN(1, "MNA_PRECISE_KARTIN", true),
    CACHED_TOUCH_UPLOAD(2, "MNA_CACHED_TOUCH_UPLOAD", true);

    private final int type;
    private final String name;
    private final boolean realTime;

    ReportEvent(int type, String name, boolean realTime) {
        this.type = type;
        this.name = name;
        this.realTime = realTime;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isRealTime() {
        return realTime;
    }
}
