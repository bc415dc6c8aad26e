/*
 * Holds the transceiver cloud config that fromJson builds. Every key is read with an opt call and
 * a default, so a missing key leaves its feature off or its string empty instead of throwing.
 * TransceiverManager builds one per loadConfig and serves the same object as both base and control
 * config; the QoS part is a nested QosConfig created only when a qos object is present.
 */
package com.belmeno.tgpatask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The SDK's cloud config, base part (server host, LDNS, reporting, object storage) and control part
 * (feature switches and the QoS settings). Every feature is off until a config turns it on; see
 * {@link TransceiverManager#loadConfig(String)} for its JSON.
 */
public class TransceiverConfig {
    /**
     * Fields start empty or false, so a config made by the constructor alone, as
     * TransceiverManager holds before any loadConfig, has every feature off.
     */
    private String host = "";
    private boolean ldnsSwitch;
    private String ldnsDomain = "";
    private String tdmPackage = "";
    private String cosDefaultDomain = "";
    private String qcloudAppid = "";
    private boolean signalpipeAvailable;
    private boolean localMonitorAvailable;
    private boolean localTaskShowToastAvailable;
    private boolean qosAvailable;
    /**
     * Final and filled once by fromJson; the getters return these lists themselves, so a caller
     * that changes one changes the config.
     */
    private final Collection<String> releaseTaskFuncList = new ArrayList<>();
    private final Collection<String> localMonitorFuncList = new ArrayList<>();
    private QosConfig qosConfig;

    /**
     * Package-private; TransceiverManager.loadConfig calls it and turns a JSON parse error into a
     * false return.
     */
    static TransceiverConfig fromJson(JSONObject json) {
        TransceiverConfig config = new TransceiverConfig();
        config.host = json.optString("host", "");
        // optBoolean falls back to false when the key is missing and also accepts the strings
        // "true" and "false", so "ldnsSwitch":"true" turns the switch on.
        config.ldnsSwitch = json.optBoolean("ldnsSwitch", false);
        config.ldnsDomain = json.optString("ldnsDomain", "");
        config.tdmPackage = json.optString("tdmPackage", "");
        config.cosDefaultDomain = json.optString("cosDefaultDomain", "");
        config.qcloudAppid = json.optString("qcloudAppid", "");
        config.signalpipeAvailable = json.optBoolean("signalpipeAvailable", false);
        config.localMonitorAvailable = json.optBoolean("localMonitorAvailable", false);
        config.localTaskShowToastAvailable = json.optBoolean("localTaskShowToastAvailable", false);
        config.qosAvailable = json.optBoolean("qosAvailable", false);
        addAll(config.releaseTaskFuncList, json.optJSONArray("releaseTaskFuncList"));
        addAll(config.localMonitorFuncList, json.optJSONArray("localMonitorFuncList"));
        // No qos object leaves qosConfig null, and getQosConfig passes that null on, so callers
        // must check it.
        JSONObject qos = json.optJSONObject("qos");
        if (qos != null) {
            config.qosConfig = new QosConfig(qos);
        }
        return config;
    }

    private static void addAll(Collection<String> list, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString turns each item into text, so a number 3 becomes "3"; a missing array adds
            // nothing.
            list.add(array.optString(i));
        }
    }

    public String getHost() {
        return host;
    }

    public boolean getLdnsSwitch() {
        return ldnsSwitch;
    }

    public String getLdnsDomain() {
        return ldnsDomain;
    }

    public String getTdmPackage() {
        return tdmPackage;
    }

    public String getCosDefaultDomain() {
        return cosDefaultDomain;
    }

    public String getQcloudAppid() {
        return qcloudAppid;
    }

    public boolean getSignalpipeAvailable() {
        return signalpipeAvailable;
    }

    public boolean getLocalMonitorAvailable() {
        return localMonitorAvailable;
    }

    public boolean getLocalTaskShowToastAvailable() {
        return localTaskShowToastAvailable;
    }

    public boolean getQosAvailable() {
        return qosAvailable;
    }

    public Collection<String> getReleaseTaskFuncList() {
        return releaseTaskFuncList;
    }

    public Collection<String> getLocalMonitorFuncList() {
        return localMonitorFuncList;
    }

    /** null when the config has no QoS part. */
    public QosConfig getQosConfig() {
        return qosConfig;
    }

    /** The carrier QoS settings: qosType is qCloud, cmcc4G or ctcc4G. */
    public static class QosConfig {
        private final String securityTokenUrl;
        private final String qosType;
        private final boolean detect;
        private final int detectFreq;
        private final int detectDuration;
        private final int detectTimeout;

        /**
         * Missing keys read as empty strings, false or 0, except detectTimeout, which defaults to
         * 1000.
         */
        QosConfig(JSONObject json) {
            securityTokenUrl = json.optString("securityTokenUrl", "");
            qosType = json.optString("qosType", "");
            detect = json.optBoolean("detect", false);
            // optInt truncates a fractional number, so "detectFreq": 2.7 reads as 2.
            detectFreq = json.optInt("detectFreq", 0);
            detectDuration = json.optInt("detectDuration", 0);
            detectTimeout = json.optInt("detectTimeout", 1000);
        }

        public String getSecurityTokenUrl() {
            return securityTokenUrl;
        }

        public String getQosType() {
            return qosType;
        }

        public boolean isDetect() {
            return detect;
        }

        public int getDetectFreq() {
            return detectFreq;
        }

        public int getDetectDuration() {
            return detectDuration;
        }

        public int getDetectTimeout() {
            return detectTimeout;
        }
    }
}
