package com.rallaria.pandora.srp;

/**
 * Receives every recorder result: the event id, its result code and a text or JSON payload.
 */
public interface OnRecordListener {
    void onRecordResult(int eventID, int errorCode, String extraInfo);
}
