/*
 * Sends a reported event through EventSender without sampling, and returns false for an empty
 * event name or null parameters.
 */
package com.tencent.itop.httpdns.base.report;

import android.text.TextUtils;

import java.util.Map;

final class DefaultReporter implements Reporter2 {

    @Override
    public boolean report(final String event, final Map<String, String> params, final ReportCallback reportCallback) {
        if (TextUtils.isEmpty(event) || null == params) {
            return false;
        }

        return EventSender.send(event, true, 0, -1, params, true);
    }
}
