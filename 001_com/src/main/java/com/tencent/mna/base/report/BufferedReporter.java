/*
 * Collects event fields in a concurrent map and hands the whole map to a ReportChannel when report
 * is called, then logs the fields. Fields are keyed by name, so a later two-argument add for the
 * same key replaces the earlier value, while the three-argument add concatenates with a joint
 * string.
 */
package com.tencent.mna.base.report;

import com.tencent.mna.base.utils.Logger;
import com.tencent.mna.config.SessionState;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BufferedReporter extends AbstractReporter {
    protected Map<String, String> params = new ConcurrentHashMap<>();
    protected ReportEvent event;
    protected ReportChannel channel;

    BufferedReporter(ReportEvent event, ReportChannel channel) {
        this.event = event;
        this.channel = channel;
    }

    @Override
    void send() {
        // The channel receives the reporter's own live map together with the event's real-time
        // flag.
        channel.report(event.getName(), params, event.isRealTime());
        printEvent();
    }

    @Override
    ReportBuilder putField(String key, String value) {
        params.put(key, value);

        return this;
    }

    @Override
    public String getEventName() {
        return event.getName();
    }

    public Map<String, String> getParams(){
        return Collections.unmodifiableMap(params);
    }

    @Override
    void printEvent() {
        // The log line is only built when the logger level is above zero.
        if(Logger.getLevel() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("[").append(SessionState.channel).append("], ");
            builder.append(channel.getClass().getSimpleName()).append(":::");
            builder.append("print report event:")
                    .append(event.getName())
                    .append(",");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(entry.getKey()).append(":[")
                        .append(entry.getValue()).append("];");
            }

            Logger.info(builder.toString());
        }
    }

    @Override
    ReportBuilder appendField(String key, String value, String joint) {

        // Example: with "a" already holding "x", appendField("a", "y", ",") stores "x,y". Writing
        // goes through add, so the enabled check applies again.
        if (params.containsKey(key)) {
            String _value = params.get(key);
            value = _value + joint + value;
            add(key, value);
        } else {
            add(key, value);
        }

        return this;
    }
}
