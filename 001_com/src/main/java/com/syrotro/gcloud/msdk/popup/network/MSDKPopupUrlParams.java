/*
 * Collects the fields of one signed pop-up request: game id and key, install id, version, URL,
 * action path, platform and JSON body. All of them start empty.
 */
package com.syrotro.gcloud.msdk.popup.network;

import org.json.JSONObject;

/** The parts of a signed pop-up request. os 1 is Android. */
public class MSDKPopupUrlParams {
    public String gameID = "";
    public String gameKey = "";
    public String installID = "";
    public String version = "";
    public String urlStr = "";
    public String actionPath = "";
    public int os = 1;
    public JSONObject postInfo = new JSONObject();
}
