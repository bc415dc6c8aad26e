package com.rallaria.pandora.srp.event;

/**
 * One notification: its source, its code and the values sent with it.
 */
public class Event {
    public enum EventRank {
        NORMAL
    }

    public final EventSource source;
    public final int what;
    public final EventRank rank;
    public final Object[] params;

    public Event(EventSource source, int what, EventRank rank, Object... params) {
        this.source = source;
        this.what = what;
        this.rank = rank;
        this.params = params;
    }
}
