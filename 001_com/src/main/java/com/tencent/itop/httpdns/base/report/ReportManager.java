/*
 * Holds the process-wide reporter chosen by init and routes each report call to it. Strategy 2
 * selects sampling with the given rate, and any other strategy uses the default reporter and
 * ignores the rate. init must run before report, since reporter starts as null.
 */
package com.tencent.itop.httpdns.base.report;

import com.tencent.itop.httpdns.base.log.Logger;

import java.util.Map;

public final class ReportManager {

    private static Reporter2  reporter   = null;
    private static int           sampleRate = -1;

    public static void init(final int strategy, final int sampleRate) {
        Logger.debug("ReportManager.init(%d, %d) called.", strategy, sampleRate);
        if (2 == strategy) {
            ReportManager.reporter = new SamplingReporter();
            ReportManager.sampleRate = sampleRate;
        } else {
            ReportManager.reporter = new DefaultReporter();
        }
    }

    public static void report(final String event, final Map<String, String> params) {
        Logger.debug("ReportManager.report(%s) called.", event);
        // A SamplingReporter accepts only a SamplingCallback, so one carrying the stored rate is
        // built for each call. Other reporters get the empty callback.
        if (reporter instanceof SamplingReporter) {
            ReportManager.reporter.report(event, params, new SamplingReporter.SamplingCallback(sampleRate));
        } else {
            ReportManager.reporter.report(event, params, Reporter2.ReportCallback.EMPTY);
        }
    }
}
