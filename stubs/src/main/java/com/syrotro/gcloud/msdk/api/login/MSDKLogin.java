/*
 * Stand-in for the MSDK API's sign-in (com.syrotro.gcloud.msdk.api.login.MSDKLogin). Sign-in is not
 * rebuilt: nobody is logged in (an empty result with retCode -1) unless a test's own call logs in.
 */
package com.syrotro.gcloud.msdk.api.login;

public class MSDKLogin {
    private static MSDKLoginRet sLoginRet = new MSDKLoginRet();

    public static MSDKLoginRet getLoginRet() {
        return sLoginRet;
    }

    /** The sign-in's answer, set only by a test's own call; null logs out. */
    public static void setLoginRet(MSDKLoginRet ret) {
        sLoginRet = ret == null ? new MSDKLoginRet() : ret;
    }
}
