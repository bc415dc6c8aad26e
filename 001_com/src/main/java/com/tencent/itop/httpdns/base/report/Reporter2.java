/*
 * Contract for sending a named event with string parameters, plus a marker callback type whose
 * implementations carry extra data for each call.
 */
package com.tencent.itop.httpdns.base.report;

import java.util.Map;

public interface Reporter2 {

    boolean report(final String event, final Map<String, String> params, final ReportCallback reportCallback);

    interface ReportCallback {
        /**
         * Shared no-op instance for reporters that need no callback data.
         */
        ReportCallback EMPTY = new ReportCallback() {
        };
    }
}
