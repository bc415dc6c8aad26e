/* Stand-in for the payment SDK's query callback (not on any public registry). */
package com.tencent.midas.api;

public interface IAPMidasNetCallBack {
    void MidasNetFinish(String reqType, String result);

    void MidasNetError(String reqType, int resultCode, String resultMsg);

    void MidasNetStop(String reqType);
}
