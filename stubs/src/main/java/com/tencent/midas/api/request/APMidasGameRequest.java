/* Stand-in for the payment SDK's game-currency request (not on any public registry). */
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
    public String acctType;
    public String saveValue;
}
