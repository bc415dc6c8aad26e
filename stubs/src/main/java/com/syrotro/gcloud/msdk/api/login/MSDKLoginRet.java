/* Stand-in for the MSDK API's login result (com.syrotro.gcloud.msdk.api.login.MSDKLoginRet): the fields callers read. */
package com.syrotro.gcloud.msdk.api.login;

public class MSDKLoginRet {
    public int retCode = -1;
    public String openID = "";
    public String channel = "";
    public String token = "";
    public String pf = "";
    public String pfKey = "";
    public String channelInfo = "";
}
