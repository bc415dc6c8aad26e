/* Stand-in for the video SDK's setup (com.tencent.superplayer.api.SuperPlayerSDKMgr): the SDK is not rebuilt; setup prints what it is given. */
package com.tencent.superplayer.api;

import android.content.Context;
import android.util.Log;

public class SuperPlayerSDKMgr {
    public static void setDeviceInfo(String a, String b, String c, String d, String e) {
        Log.i("SuperPlayer", "setDeviceInfo " + a + " " + b + " " + c + " " + d + " " + e);
    }

    public static void initSDK(Context context, int platform, Object config) {
        Log.i("SuperPlayer", "initSDK platform=" + platform);
    }

    public static void registerTVideoPlatformInfo(TVideoPlatformInfo info) {
        Log.i("SuperPlayer", "registerTVideoPlatformInfo " + info);
    }
}
