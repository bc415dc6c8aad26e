/*
 * Turns every reported event or binary into one line in a static list that tests read back, and
 * answers the uid and device-info queries with fixed strings.
 */
package com.belmeno.tgpatask.transceivertool.report;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test fake of the reporting SDK that ReportBase finds by reflection: it records what it is given.
 */
public class FakeTDataMaster {
    /**
     * Shared across all tests in the JVM and never cleared here, so a test must clear it or look
     * only at what it added; the copy-on-write list lets report threads add while a test reads.
     */
    public static final List<String> received = new CopyOnWriteArrayList<>();
    private static final FakeTDataMaster INSTANCE = new FakeTDataMaster();

    public static class Info {
        public String value = "fake-model";
    }

    public static FakeTDataMaster getInstance() {
        return INSTANCE;
    }

    public void reportEvent(int srcId, String event, Map<String, String> data) {
        received.add("event " + event + " " + data);
    }

    public void reportBinary(int srcId, String name, byte[] data, int length) {
        // Records the length argument, not data.length, and none of the bytes.
        received.add("binary " + srcId + " " + name + " " + length);
    }

    public String getTDMUID() {
        return "uid-fake";
    }

    public Info getStringDeviceInfo(String key) {
        return new Info();
    }
}
