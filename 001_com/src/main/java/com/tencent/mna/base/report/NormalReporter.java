/*
 * Reports through the parent's send, then clears params so that each event starts empty.
 */
package com.tencent.mna.base.report;

/**
 * 每次上报后清空字段的上报器
 */
class NormalReporter extends BufferedReporter {
    NormalReporter(ReportEvent event, ReportChannel channel) {
        super(event, channel);
    }

    @Override
    void send() {
        super.send();
        params.clear();
    }
}
