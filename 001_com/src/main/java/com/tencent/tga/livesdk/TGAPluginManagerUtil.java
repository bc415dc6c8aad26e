/*
 * Plugin-process side of the live SDK: it loads the plugin once, serves the host's requests
 * against shared InitData, and relays plugin callbacks to the host binder. init moves
 * TGAState.Init from uninitialized to initializing to initialized through InitStarter, and on
 * success tells the host with a type 3 message and installs the SDK2Plugin dispatcher. firePlugin
 * reads the start and friendship params kept by the update methods, so updates take effect at the
 * next fire, and TGAState.Fire blocks overlapping fires until auth reports back. Messages to the
 * host go through mHostCallback, which setHostCallback must supply first; events bound for the
 * plugin pass through DLCallBackManager's plugin callback.
 */
package com.tencent.tga.livesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvadex.DLCallBackManager;
import com.talvadex.TGAPluginCallBack;
import com.talvadex.beans.InitParams;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginPackage;
import com.talvadex.utils.LOG;
import com.tencent.tga.livesdk.ipc.IHostCallback;
import com.tencent.tga.livesdk.ipc.IPCMessage;
import com.tencent.tga.livesdk.pluginproc.InitData;
import com.tencent.tga.livesdk.pluginproc.InitStarter;
import com.tencent.tga.livesdk.pluginproc.TGAState;
import com.tencent.tga.livesdk.pluginproc.reflect.ReflectCaller;
import com.tencent.tga.livesdk.utils.LocalConfigs;
import com.tencent.tga.livesdk.utils.TGAPluginUtils;
import com.tencent.tga.livesdk.uitl.VersionUtil;
import com.tencent.tga.sdklib.flowtask.FlowTaskResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TGAPluginManagerUtil {
    public static class Holder {
        public static final TGAPluginManagerUtil INSTANCE = new TGAPluginManagerUtil();
    }

    private Context mContext;
    private IHostCallback mHostCallback;
    private static final String TAG = "TGAPluginManagerUtil";


    /**
     * Params are parsed into InitData on every call, even when already initialized, so a repeat
     * init still refreshes them; only the loading is skipped.
     */
    public void init(final Context context, final String params) {
        mContext = context.getApplicationContext();
        InitParams initParams = InitParams.parseFrom(params);
        InitData.Holder.INSTANCE.initParams = initParams;
        if (TGAState.Init.curState == TGAState.Init.INITIALIZED) {
            LOG.d(TAG, "PluginProc already initialized");
            return;
        }

        if (TGAState.Init.curState == TGAState.Init.INITIALIZING) {
            LOG.d(TAG, "PluginProc is initializing");
            return;
        }
        // The state is set before the async start, so a second call during loading returns early;
        // onError resets it to uninitialized so a later init can retry.
        TGAState.Init.curState = TGAState.Init.INITIALIZING;
        InitStarter.start(context, new FlowTaskResult<InitData>() {

            @Override
            public void onError(String message) {
                LOG.d(TAG, "InitStarter onError:" + message);
                TGAState.Init.curState = TGAState.Init.UNINITIALIZED;
            }

            @Override
            public void onResult(InitData result) {
                // Order matters: the state is marked first, the host is then told (which may
                // replay a pending host-side fire), the plugin dispatcher is installed, and
                // finally the params are saved locally.
                TGAState.Init.curState = TGAState.Init.INITIALIZED;
                notifyHostInitDone();
                setCallBack();

                LocalConfigs.syncInitParams(context,params);
            }
        });
    }

    private void notifyHostInitDone() {
        try {
            LOG.d(TAG, "notifyHostInitDone");
            JSONObject object = new JSONObject();
            // Sent as the string "3"; the host's checkStartFirePlugin reads it with optInt and
            // matches type 3.
            object.put("type", "3");
            callHost(object.toString());

            if (TGAPluginUtils.isDemo(mContext)) {
                // The Toast is posted to the main looper because onResult's thread is not fixed
                // and a Toast needs a looper thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "初始化成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Throwable e) {
            LOG.e(TAG, "notifyHostInitError " + e.getMessage());
        }
    }

    private static void setCallBack() {
        DLCallBackManager.setCallBack(new DLCallBackManager.SDK2Plugin() {
            @Override
            public Object callback(int type, Map<String, Object> args) {
                // Dispatch by type: 5 returns 0; 12 relays args "param" to the host; 13 calls the
                // host's game function with "type", "info" and "bytes"; 14 fires slot 1 with an
                // empty token, which keeps the current token. Any other type returns 0.
                if (type == 5) {
                    return 0;
                } else if (type == 12) {
                    Holder.INSTANCE.callHost(args.get("param").toString());
                    LOG.e(TAG, "callHost " + args.get("param").toString());
                } else if (type == 13) {
                    int msgType = (Integer) args.get("type");
                    String msgParam = (String) args.get("info");

                    byte[] msgBytes = null;
                    try {
                        // A wrong type under "bytes" is caught here and leaves msgBytes null, so
                        // the call still goes through.
                        msgBytes = (byte[]) args.get("bytes");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return Holder.INSTANCE.callGameCommonFun(msgType, msgParam, msgBytes);
                } else if (type == 14) {
                    Holder.INSTANCE.firePlugin("", 1);
                }
                return 0;
            }
        });

    }

    /**
     * Returns false until InitStarter has provided a plugin package with a class loader.
     */
    public boolean available(int position) {
        DLPluginPackage pluginPackage = InitData.Holder.INSTANCE.pluginPackage;
        if (pluginPackage != null && pluginPackage.classLoader != null) {
            boolean available = ReflectCaller.available(pluginPackage.classLoader, position);
            LOG.d(TAG, "available - position = " + position + ": " + available);
            return available;
        }
        return false;
    }

    public void firePlugin(String token, int position) {
        LOG.d(TAG, "firePlugin，" + " token = " + token + ",position = " + position);

        // A non-empty token replaces the stored one; this needs initParams, which init sets.
        if (!TextUtils.isEmpty(token)) {
            InitData.Holder.INSTANCE.initParams.token = token;
        }

        // A fire already running is ignored until auth reports success or failure and sets DONE.
        if (TGAState.Fire.curState == TGAState.Fire.DOING) {
            LOG.e(TAG, "firePlugin doing");
            return;
        }
        DLPluginPackage pluginPackage = InitData.Holder.INSTANCE.pluginPackage;
        // A missing package returns without touching the fire state, so a later fire can still
        // proceed.
        if (pluginPackage == null) {
            LOG.e(TAG, "firePlugin before the plugin is installed");
            return;
        }
        TGAState.Fire.curState = TGAState.Fire.DOING;

        DLIntent dlIntent = new DLIntent(pluginPackage.packageName);
        dlIntent.putExtra("startParam", InitData.Holder.INSTANCE.startParam);
        dlIntent.putExtra("friendShipParam", InitData.Holder.INSTANCE.friendShipParam);
        // The extras carry the latest values stored by updateStartParams and updateFriendShip,
        // plus the slot.
        dlIntent.putExtra("firePosition", position);

        ReflectCaller.auth(mContext, pluginPackage.classLoader, dlIntent, position, new TGAPluginCallBack() {
            @Override
            public void onFail(String errorMsg) {
                LOG.e(TAG, "ReflectCaller.auth error:" + errorMsg);
                TGAState.Fire.curState = TGAState.Fire.DONE;
            }

            @Override
            public void onSuccess() {
                LOG.d(TAG, "ReflectCaller.auth Success");
                TGAState.Fire.curState = TGAState.Fire.DONE;
            }
        });
    }


    /**
     * Returns "" when no host callback is set or the remote call fails.
     */
    public String callGameCommonFun(int type, String msgParam, byte[] bytes) {
        try {
            if (mHostCallback != null) {
                return mHostCallback.callGameCommonFun(new IPCMessage(type, msgParam, bytes));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }


    public void setHostCallback(IHostCallback mHostCallback) {
        this.mHostCallback = mHostCallback;
    }

    public void callHost(String info) {
        try {
            // Skips silently unless the host binder is set and alive.
            if (mHostCallback != null && mHostCallback.asBinder().isBinderAlive()) {
                String clientType = InitData.Holder.INSTANCE.initParams.clientType;
                // A numeric clientType such as "2" is sent as 2; anything VersionUtil rejects
                // falls back to client type 1.
                if (VersionUtil.isInteger(clientType)) {
                    mHostCallback.callHost(Integer.parseInt(clientType), info);
                } else {
                    mHostCallback.callHost(1, info);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only non-empty fields overwrite InitData: {"nickName":"A"} changes nickName and keeps
     * greetType. Invalid JSON is logged and nothing changes.
     */
    public static void updateUserInfo(String info) {
        try {
            LOG.e(TAG, "updateUserInfo : " + info);
            JSONObject object = new JSONObject(info);
            String greet_type = object.optString("greet_type");
            String nick_name = object.optString("nickName");
            if (!TextUtils.isEmpty(nick_name) && InitData.Holder.INSTANCE.initParams != null) {
                InitData.Holder.INSTANCE.initParams.nickName = nick_name;
            }

            if (!TextUtils.isEmpty(greet_type) && InitData.Holder.INSTANCE.initParams != null) {
                InitData.Holder.INSTANCE.initParams.greetType = greet_type;
            }
        } catch (Exception e) {
            LOG.e(TAG, "updateUserInfo error : " + e.getMessage());
        }

    }


    /**
     * Stored only; it is read into the intent at the next firePlugin.
     */
    public void updateFriendShip(String info) {
        try {
            LOG.e(TAG, "updateFriendShip : " + info);
            InitData.Holder.INSTANCE.friendShipParam = info;
        } catch (Exception e) {
            LOG.e(TAG, "updateFriendShip error : " + e.getMessage());
        }
    }


    public void updateStartParams(String info) {
        try {
            LOG.e(TAG, "updateStartParams : " + info);
            InitData.Holder.INSTANCE.startParam = info;
        } catch (Exception e) {
            LOG.e(TAG, "updateStartParams error : " + e.getMessage());
        }
    }


    /**
     * Forwards an event to the plugin callback.
     */
    public void processOnEvent(String info) {
        // Sent to the plugin as callback type 8 under key "params"; it is dropped when no plugin
        // callback is registered.
        Map<String, Object> args = new HashMap<>();
        args.put("params", info);
        DLCallBackManager.Plugin2SDK callBack = DLCallBackManager.getPluginCallback();
        if (callBack != null) {
            callBack.callback(8, args);
        }
    }

    public void initPlayInfo(String info) {
        LOG.e(TAG, "initPlayInfo : " + info);
        // Kept like the start params, for the plugin to read.
        InitData.Holder.INSTANCE.playInfo = info;
    }

    public void installApk(String hostVer, int sdkVer) {
        // init installs the plugin apk itself; there is nothing more to do here.
        LOG.d(TAG, "installApk hostVer=" + hostVer + ", sdkVer=" + sdkVer);
    }

    public void callPluginMidasBack(String info) {
        try {
            // Sent as callback type 7 under key "MidasBack", and only when a plugin callback
            // exists.
            DLCallBackManager.Plugin2SDK callBack = DLCallBackManager.getPluginCallback();
            if (callBack != null) {
                Map<String, Object> args = new HashMap<>(1);
                args.put("MidasBack", info);
                callBack.callback(7, args);
            }
        } catch (Exception e) {
            LOG.e(TAG, "callPluginMidasBack error : " + e.getMessage());
        }
    }

    /**
     * Ends this whole process right away; info is only logged, and context is unused.
     */
    public void quitLiveSdk(String info, Context context) {
        LOG.e(TAG, "quitLiveSdk info is "+info +" kill process");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
