/*
 * Reads the answer to a condition query. A body that fails to parse leaves code at -1, so it never
 * passes the code 0 test.
 */
package com.syrotro.gcloud.msdk.popup.network.bean;

import org.json.JSONObject;

/** The server's answer whether a conditional pop-up shows: code 0 and need_popup 1, with extra parameters. */
public class QueryConditionRet implements IJsonHandler {
    public int code = -1;
    public int needPopup;
    public String extra = "";

    @Override
    public void parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            code = o.optInt("code", -1);
            // A missing need_popup counts as 0 and a missing extra as empty.
            needPopup = o.optInt("need_popup", 0);
            extra = o.optString("extra", "");
        } catch (Exception e) {
            code = -1;
        }
    }

    @Override
    public String toString() {
        return "code=" + code + ", needPopup=" + needPopup + ", extra=" + extra;
    }
}
