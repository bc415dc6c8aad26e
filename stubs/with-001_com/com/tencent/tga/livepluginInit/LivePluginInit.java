/*
 * Stand-in for the live plug-in apk's entry class (outside code, loaded by the plug-in's class loader,
 * which asks its parent first). The plug-in's own screens are not rebuilt: it answers init and auth
 * at once, is available at positions 1 and 2, and prints the calls it receives from the SDK;
 * callSdk lets the start send what the plug-in sends.
 */
package com.tencent.tga.livepluginInit;

import android.content.Context;
import android.util.Log;

import com.talvadex.DLCallBackManager;
import com.talvadex.TGAPluginCallBack;
import com.talvadex.beans.InitParams;
import com.talvadex.dynamicload.internal.DLIntent;

import java.util.HashMap;
import java.util.Map;

public class LivePluginInit {
    private static final String TAG = "LivePluginInit";
    private static InitParams sParams;

    public static void initSDK(Context context, InitParams params, TGAPluginCallBack callBack) {
        Log.i(TAG, "initSDK token=" + params.token + " clientType=" + params.clientType);
        sParams = params;
        DLCallBackManager.setPluginCallback(new DLCallBackManager.Plugin2SDK() {
            @Override
            public Object callback(int type, Map<String, Object> args) {
                Log.i(TAG, "plugin received " + type + " " + args);
                return 0;
            }
        });
        callBack.onSuccess();
    }

    public static Boolean available(int position) {
        return position == 1 || position == 2;
    }

    public static void auth(Context context, DLIntent intent, int position, TGAPluginCallBack callBack) {
        Log.i(TAG, "auth position=" + position + " startParam=" + intent.getStringExtra("startParam")
                + " friendShipParam=" + intent.getStringExtra("friendShipParam") + " nickName=" + sParams.nickName);
        callBack.onSuccess();
    }

    /** What the plug-in sends the SDK: 12 a message for the game, 13 a game call (msgType, info), 14 a fire. */
    public static Object callSdk(int type, int msgType, String info) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("param", info);
        args.put("type", msgType);
        args.put("info", info);
        return DLCallBackManager.getCallBack().callback(type, args);
    }
}
