/*
 * A plain mutable holder of start and end in ms; nothing checks that start comes before end.
 */
package com.rallaria.pandora.srp.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A span of a video in ms. The native cut and merge reads the two fields by name.
 */
public class Timestamp {
    public long startTime;
    public long endTime;

    public Timestamp() {
    }

    public Timestamp(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The same keys that VideoEditInfo reads.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // Example: startTime 1000 and endTime 4000 give {"start":1000,"end":4000} here and
        // [1000,4000] from toString.
        obj.put("start", startTime);
        obj.put("end", endTime);
        return obj;
    }

    @Override
    public String toString() {
        return "[" + startTime + "," + endTime + "]";
    }
}
