/*
 * Builds the QoS request body from the common ids and three caller lists, each sent as its own
 * JSON array in the given order. It also adds the QoS type and credentials, read at build time.
 */
package com.belmeno.tgpatask.transceivertool.json;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.local.QosService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the QoS server to speed up the game's addresses: the ips, their ping samples and durations,
 * with the carrier token of the QoS type.
 */
public class QosStrategyReq {
    private final ArrayList<String> ips;
    private final ArrayList<String> netData;
    private final ArrayList<String> durations;

    public QosStrategyReq(ArrayList<String> ips, ArrayList<String> netData, ArrayList<String> durations) {
        this.ips = ips;
        this.netData = netData;
        this.durations = durations;
    }

    /** The request body, or null when it cannot be built. */
    public String generatePostParam() {
        try {
            JSONObject json = CommonReq.create();
            json.put("ip", new JSONArray(ips));
            json.put("netData", new JSONArray(netData));
            json.put("duration", new JSONArray(durations));
            // Walks the control-config chain on every call; a null link throws, and the method
            // then returns null.
            json.put("qosType", TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType());
            // Token, nonce and datetime are taken from the QosService singleton as it is now, so
            // they must be set before building. A null one leaves its key out.
            json.put("securityToken", QosService.getInstance().getSecurityToken());
            json.put("nonce", QosService.getInstance().getNonce());
            json.put("datetime", QosService.getInstance().getMdatetime());
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
