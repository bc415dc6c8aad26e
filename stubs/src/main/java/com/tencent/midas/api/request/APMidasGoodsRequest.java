/* Stand-in for the payment SDK's goods request (not on any public registry). */
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int tokenType;
    public String goodsTokenUrl;
    public int resId;
}
