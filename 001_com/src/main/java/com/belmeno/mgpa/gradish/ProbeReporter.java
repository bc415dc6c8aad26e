/*
 * Sends probe result maps as MGPA_ChannelProbe events through Reporter, which logs each one and
 * forwards it to ReportBase.
 */
package com.belmeno.mgpa.gradish;

import com.belmeno.mgpa.report.Reporter;

import java.util.HashMap;

/**
 * Reports probe results through the SDK's reporter.
 */
public class ProbeReporter {

    /**
     * The session seed is kept in the SDK's native library, which is absent: it stays blank.
     */
    public static String getSeed() {
        return "";
    }

    public static void report(HashMap<String, String> data) {
        Reporter.report("MGPA_ChannelProbe", data);
    }
}
