/*
 * A process-wide singleton. The client id is read from SessionInfo on every call and never stored
 * here.
 */
package app.accel.data;

import app.report.SessionInfo;

/**
 * The settings that the report code reads.
 */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public String getClientId() {
        return SessionInfo.getCurrentClientId();
    }
}
