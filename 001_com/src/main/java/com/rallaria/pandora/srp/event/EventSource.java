package com.rallaria.pandora.srp.event;

/**
 * Names where events come from; two sources with the same name are the same.
 */
public class EventSource {
    private final String mName;

    public EventSource(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventSource && mName.equals(((EventSource) o).mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }
}
