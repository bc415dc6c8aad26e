/*
 * Parses the server's pop-up list. parse reads server_time and passes each entry of popups to
 * MSDKPopupConfig.parse, keeping only the configs it returns, and toString lists their ids for
 * logs.
 */
package com.syrotro.gcloud.msdk.popup.network.bean;

import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The pop-up list: the server's time (seconds) and the configs of the "popups" array that parse. */
public class PopupsInfoRet implements IJsonHandler {
    public long serverTime;
    public ArrayList<MSDKPopupConfig> popups = new ArrayList<>();

    @Override
    public void parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            serverTime = o.optLong("server_time", 0);
            JSONArray list = o.optJSONArray("popups");
            // A missing popups array leaves the list empty, and an entry that
            // MSDKPopupConfig.parse rejects with null is skipped.
            for (int i = 0; list != null && i < list.length(); i++) {
                MSDKPopupConfig config = MSDKPopupConfig.parse(list.getJSONObject(i));
                if (config != null) {
                    popups.add(config);
                }
            }
        } catch (Exception e) {
            // Malformed JSON resets the time to 0 but keeps any configs added before the failure;
            // calling parse twice appends to the same list.
            serverTime = 0;
        }
    }

    @Override
    public String toString() {
        StringBuilder ids = new StringBuilder();
        for (MSDKPopupConfig config : popups) {
            ids.append(ids.length() == 0 ? "" : ",").append(config.popID);
        }
        return "server_time " + serverTime + ", pop-ups " + ids;
    }
}
