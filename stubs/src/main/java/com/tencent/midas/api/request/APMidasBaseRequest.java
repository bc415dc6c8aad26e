/* Stand-in for the payment SDK's request base (not on any public registry): the fields callers fill. */
package com.tencent.midas.api.request;

public abstract class APMidasBaseRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionType;
    public String sessionId;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String reserv;
    public boolean isCanChange;
}
