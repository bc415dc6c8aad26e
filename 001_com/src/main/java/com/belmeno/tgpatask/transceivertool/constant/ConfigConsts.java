/*
 * Holds shared constants: the log tag and the relative path of the stored QoS records.
 */
package com.belmeno.tgpatask.transceivertool.constant;

public class ConfigConsts {
    public static final String LOG_TAG = "ENQSDK";
    /** The QoS records file, below the app's external files folder. */
    public static final String QOSLOCALFILE = "ENQSDK/qos_local.json";
}
