/*
 * Sends a success event through EventSender for only a random share of calls, set by a percentage
 * rate; a skipped call returns false.
 */
package com.tencent.itop.httpdns.base.report;

import java.util.Map;
import java.util.Random;

/**
 * 按采样率（百分比）发送事件
 */
final class SampledEventSender {

    private static final Random random = new Random();

    static boolean send(final int sampleRate, final String event, final Map<String, String> params) {
        // A rate of 30 sends about 30 of 100 events; 0 or less sends none.
        if (random.nextInt(100) >= sampleRate) {
            return false;
        }
        return EventSender.send(event, true, 0, -1, params, true);
    }
}
