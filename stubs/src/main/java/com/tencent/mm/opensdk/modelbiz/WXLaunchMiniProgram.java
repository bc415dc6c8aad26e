/* Stand-in for the messenger SDK's mini-program launch (com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram). */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {
    /**
     * The real Req also carries extData and checks its fields; nothing is checked here.
     */
    public static class Req extends BaseReq {
        public String userName;
        public String path;
        public int miniprogramType;

        @Override
        public String toString() {
            return "userName=" + userName + " path=" + path + " miniprogramType=" + miniprogramType;
        }
    }
}
