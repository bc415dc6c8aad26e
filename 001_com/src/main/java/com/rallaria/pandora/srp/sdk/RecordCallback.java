/*
 * Passed to native SetCallback and StartRecord to receive video times and status updates.
 */
package com.rallaria.pandora.srp.sdk;

public interface RecordCallback {
    void onVideoTime(long[][] times, long[][] actualTimes);

    void onStatus(int status, int value);
}
