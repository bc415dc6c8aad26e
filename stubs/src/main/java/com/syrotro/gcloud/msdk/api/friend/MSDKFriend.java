/*
 * Stand-in for the MSDK API's sharing (com.syrotro.gcloud.msdk.api.friend.MSDKFriend). The messenger
 * channels are not rebuilt: each call prints what it would send.
 */
package com.syrotro.gcloud.msdk.api.friend;

import android.util.Log;

public class MSDKFriend {
    public static void sendMessage(MSDKFriendReqInfo info, String channel) {
        Log.i("MSDKFriend", "sendMessage " + channel + ": " + info);
    }

    public static void share(MSDKFriendReqInfo info, String channel) {
        Log.i("MSDKFriend", "share " + channel + ": " + info);
    }
}
