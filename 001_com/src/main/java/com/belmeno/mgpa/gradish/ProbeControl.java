/*
 * Guards channel probing with one started flag: start launches a ChannelProbe pass only when not
 * already started, and stop just clears the flag so a later start can launch another pass. Both
 * methods are synchronized, so two callers cannot both launch a pass.
 */
package com.belmeno.mgpa.gradish;

import com.belmeno.mgpa.toolkit.util.LogUtil;

/**
 * Starts a channel probe pass when the game enters the start scene; the stop scene ends probing
 * until the next start.
 */
public class ProbeControl {
    private static final ProbeControl INSTANCE = new ProbeControl();
    private boolean started = false;

    public static ProbeControl getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        LogUtil.d("ProbeControl", "[start]");
        new ChannelProbe().startProbe();
    }

    public synchronized void stop() {
        started = false;
        LogUtil.d("ProbeControl", "[stop]");
    }
}
