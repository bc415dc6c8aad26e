/*
 * Builds EventBatch objects that all carry one fixed MessageType and client options. Each helper
 * turns a name and string parameters into a single timestamped Event2 and wraps it with the
 * caller's SessionInfo through createReport. The factory also owns a Cache created from the
 * context it was given.
 */
package app.report;

import android.content.Context;

import app.accel.data.MessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Constructs {@link EventBatch} objects for reporting.
 */
public class EventFactory {
    private final Cache cache;

    private final ClientInfo options;
    private final MessageType environment;

    public EventFactory(Context context, MessageType environment, ClientInfo options) {
        this.environment = environment;
        this.options = options;
        cache = new Cache(context);
    }

    private List<EventBatch.Event2> createEvents(String name, Map<String, String> parameters) {
        // Capacity 1 because each batch made here holds exactly one event.
        List<EventBatch.Event2> events = new ArrayList<>(1);
        // Timestamps are whole seconds, for example 1700000123456 ms becomes 1700000123.
        long timestamp = System.currentTimeMillis() / 1000L;
        events.add(new EventBatch.Event2(name, timestamp, parameters));
        return events;
    }

    public Cache getCache() {
        return cache;
    }

    public EventBatch createAccelRecommend(SessionInfo sessionInfo, int result, int netAccel, boolean usingAccel) {
        // Values are stored as strings, for example result 2, netAccel 1 and usingAccel true give
        // result "2", net "1" and accel "1".
        Map<String, String> parameters = new HashMap<>(3);
        parameters.put("result", Integer.toString(result));
        parameters.put("net", Integer.toString(netAccel));
        parameters.put("accel", usingAccel ?"1" : "0");
        List<EventBatch.Event2> events = createEvents("tg_accel_recommend", parameters);
        return createReport(sessionInfo, events);
    }

    public EventBatch createParamEvent(SessionInfo sessionInfo, String eventName, String eventParam) {
        Map<String, String> parameters = new HashMap<>(1);
        parameters.put("param", eventParam);
        List<EventBatch.Event2> events = createEvents(eventName, parameters);
        return createReport(sessionInfo, events);
    }

    public EventBatch createReport(SessionInfo sessionInfo, List<EventBatch.Event2> events) {
        // Each batch receives the result of options.copy() rather than the ClientInfo instance
        // returned by getOptions.
        return new EventBatch(
                sessionInfo,
                environment,
                options.copy(),
                events
        );
    }

    public ClientInfo getOptions() {
        return options;
    }
}
