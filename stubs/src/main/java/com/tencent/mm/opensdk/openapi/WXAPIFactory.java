/* Stand-in for the messenger SDK's factory (com.tencent.mm.opensdk.openapi.WXAPIFactory): the messenger app is not here, a request is printed. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "sendReq appId=" + appId + " " + req);
                // Always true; the real sendReq returns false when the request fails its checks or
                // the messenger app is missing.
                return true;
            }
        };
    }
}
