/* Stand-in for the messenger SDK's API (com.tencent.mm.opensdk.openapi.IWXAPI). */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    /**
     * Only sendReq is declared; the real interface also has registerApp, isWXAppInstalled and
     * handleIntent.
     */
    boolean sendReq(BaseReq req);
}
