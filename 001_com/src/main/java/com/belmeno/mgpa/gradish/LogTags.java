/*
 * Shared logcat tag for the transceiver part of the SDK.
 */
package com.belmeno.mgpa.gradish;

public class LogTags {
    public static final String TRANSCEIVER_TAG = "MGPA-Transceiver";
}
