/* Stand-in for the MSDK API's result (com.syrotro.gcloud.msdk.api.MSDKRet). */
package com.syrotro.gcloud.msdk.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKRet {
    public int methodNameID;
    public int retCode;
    public String retMsg = "";

    public MSDKRet() {
    }

    public MSDKRet(int methodNameID, int retCode, String retMsg) {
        this.methodNameID = methodNameID;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public String toJSONString() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("methodNameID", methodNameID);
        o.put("retCode", retCode);
        o.put("retMsg", retMsg);
        return o.toString();
    }
}
