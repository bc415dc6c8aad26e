/*
 * Reads the code and msg of a report answer; malformed JSON leaves code at -1, and stringify
 * formats both for logs.
 */
package com.syrotro.gcloud.msdk.popup.network.bean;

import org.json.JSONObject;

/** The server's answer to a pop-up report. */
public class ReportDataRet implements IJsonHandler {
    public int code = -1;
    public String msg = "";

    @Override
    public void parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // A missing code also reads as -1, so -1 stands both for an unreadable body and for
            // one that has no code.
            code = o.optInt("code", -1);
            msg = o.optString("msg", "");
        } catch (Exception e) {
            code = -1;
        }
    }

    public String stringify() {
        return "code=" + code + ", msg=" + msg;
    }
}
