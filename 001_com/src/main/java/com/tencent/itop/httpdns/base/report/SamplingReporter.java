/*
 * Sends events through SampledEventSender, using the sample rate carried by a SamplingCallback. It
 * returns false when the callback is of another type, the event name is empty or the parameters
 * are null.
 */
package com.tencent.itop.httpdns.base.report;

import android.text.TextUtils;

import java.util.Map;

final class SamplingReporter implements Reporter2 {

    @Override
    public boolean report(final String event, final Map<String, String> params, final ReportCallback reportCallback) {
        if (!(reportCallback instanceof SamplingCallback) || TextUtils.isEmpty(event) || null == params) {
            return false;
        }

        final SamplingCallback callback = (SamplingCallback) reportCallback;
        return SampledEventSender.send(callback.sampleRate, event, params);
    }

    /**
     * Carries the sample rate from ReportManager into report, since the interface method has no
     * rate parameter.
     */
    static final class SamplingCallback implements ReportCallback {

        int sampleRate;

        public SamplingCallback(int sampleRate) {
            this.sampleRate = sampleRate;
        }
    }
}
