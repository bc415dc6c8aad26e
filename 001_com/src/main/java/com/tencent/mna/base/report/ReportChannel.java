/*
 * A destination for events; isValid tells whether report can work right now.
 */
package com.tencent.mna.base.report;

import java.util.Map;

/**
 * 上报通道
 */
public interface ReportChannel {
    boolean report(String eventCode, Map<String, String> params, boolean isRealTime);

    boolean isValid();
}
