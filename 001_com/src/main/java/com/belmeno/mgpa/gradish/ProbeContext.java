/*
 * Process-wide holder of the probe config in use; it starts as an empty config and
 * ProbeConfigLoader.load swaps in each parsed one.
 */
package com.belmeno.mgpa.gradish;

/**
 * The probe config in force (an empty one until the cloud config is loaded).
 */
public class ProbeContext {
    private static final ProbeContext INSTANCE = new ProbeContext();
    public volatile ProbeConfig config = new ProbeConfig();

    public static ProbeContext getInstance() {
        return INSTANCE;
    }
}
