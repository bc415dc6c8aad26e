/*
 * Host-side client of the plugin service: it finds the service binder through a content provider,
 * registers a callback stub so the plugin can call back, and forwards each host request over that
 * binder. The binder is dropped when the remote side dies and is looked up again on the next fire.
 * A fire requested while no binder exists is stored and replayed once the plugin side reports a
 * message of type 3 through callHost. Every remote call is wrapped so that failures are only
 * printed, and a null service makes calls no-ops.
 */
package com.tencent.tga.livesdk;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.loopj.android.tgahttp.Configs.Configs;
import com.talvadex.utils.LOG;
import com.tencent.tga.livesdk.ipc.IHostCallback;
import com.tencent.tga.livesdk.ipc.IPCMessage;
import com.tencent.tga.livesdk.ipc.IPluginService;
import com.tencent.tga.livesdk.ipc.PluginRemoteProvider;
import com.tencent.tga.livesdk.ipc.RemoteCursor;
import com.tencent.tga.livesdk.utils.GameFunUtils;
import com.tencent.tga.livesdk.utils.ResCloser;
import com.tencent.tga.livesdk.utils.TGAPluginUtils;

import org.json.JSONObject;

public class TGAPluginManagerNew {
    /**
     * Holder idiom: INSTANCE is built by the JVM when Holder is first touched, so creation is lazy
     * and thread-safe without locking.
     */
    public static class Holder {
        public static final TGAPluginManagerNew INSTANCE = new TGAPluginManagerNew();
    }

    private Context mContext;
    private String mParams;
    private IPluginService mPluginService;
    private static final String TAG = "TGAPluginManagerNew";
    /**
     * A pending fire is held here while the service connects; position 0 means nothing is pending.
     */
    private String firePluginInfo;
    private int firePluginPosition;

    /**
     * Binder stub the plugin service calls back into; it runs on binder threads, not necessarily
     * the main thread.
     */
    private final IHostCallback mHostCallbackStub = new IHostCallback.Stub() {

        @Override
        public String callGameCommonFun(IPCMessage msg) throws RemoteException {
            LOG.d(TAG, "callGameCommonFun: type=" + msg.type + ",param=" + msg.param);
            // Relies on the Context given to init being an Activity, since the cast throws
            // otherwise.
            return GameFunUtils.callGameCommonFun((Activity) mContext, msg.type, msg.param, msg.bytes);
        }

        @Override
        public void callHost(int clientType, String info) {
            LOG.d(TAG, "callHost:" + info);
            // The pending-fire check runs first, so a type 3 message replays a stored fire even in
            // demo builds, where native forwarding is skipped.
            checkStartFirePlugin(info);
            if (!TGAPluginUtils.isDemo(mContext)) {
                TGAPluginManager.callHost(clientType, info);
            }
        }
    };

    private Uri getDispatcherProviderUri() {
        String pkgName = mContext.getPackageName();
        Uri uri;
        if (Configs.isProcess) {
            uri = Uri.parse("content://" + pkgName + ".livesdk.remote/plugin");
        } else {
            uri = Uri.parse("content://" + pkgName + ".livesdk.remote.inprocess/plugin");
        }
        return uri;
    }

    private void initPluginService(Context context) {
        LOG.d(TAG,"initPluginService");
        // Reuses the existing binder only while it is alive, so a dead one triggers a fresh
        // lookup.
        if (mPluginService != null && mPluginService.asBinder().isBinderAlive()) {
            LOG.d(TAG, "mPluginService is initialized");
            return;
        }

        Cursor cursor = null;
        try {
            // The provider hands the service binder back inside a cursor, and RemoteCursor
            // extracts it; a null cursor leaves mPluginService null.
            cursor = context.getContentResolver().query(getDispatcherProviderUri(),
                    PluginRemoteProvider.PROJECTION_MAIN, null, null, null);
            if (cursor != null) {
                mPluginService = RemoteCursor.getPluginService(cursor);
                // On remote death the field is nulled, so later calls become no-ops and firePlugin
                // falls into its re-init path.
                mPluginService.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        LOG.d(TAG, "binderDied: 电视台进程退出");
                        mPluginService = null;
                    }
                }, 0);
                // The callback is registered after linkToDeath so that the plugin can reach the
                // host through mHostCallbackStub.
                mPluginService.setHostCallback(mHostCallbackStub);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on every path, including the RemoteException one; other exceptions
            // propagate to init's catch.
            ResCloser.close(cursor);
        }
    }

    private void checkStartFirePlugin(String info) {
        if (firePluginInfo == null || firePluginPosition == 0) {
            return;
        }
        try {
            JSONObject object = new JSONObject(info);
            int type = object.optInt("type");
            // optInt also accepts the string "3" sent by TGAPluginManagerUtil.notifyHostInitDone;
            // the pending fields are cleared only after a replay.
            if (type == 3) {
                firePlugin(firePluginInfo, firePluginPosition);
                firePluginInfo = null;
                firePluginPosition = 0;
            }
        } catch (Exception e) {
            LOG.e(TAG, "checkStartFirePlugin error:" + e.getMessage());
        }
    }

    /**
     * Params and context are stored first so that firePlugin can re-run init later if the binder
     * is lost.
     */
    public void init(String params, Context context) {
        try {
            mParams = params;
            mContext = context;

            initPluginService(context);

            if (mPluginService != null) {
                LOG.d(TAG, "pluginService init");
                mPluginService.init(mParams);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no binder or the remote call fails.
     */
    public boolean available(int position) {
        LOG.d(TAG, "available position:" + position);
        boolean available = false;
        try {
            if (mPluginService != null) {
                available = mPluginService.available(position);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return available;
    }

    /**
     * With no binder, the request is stored and init is re-run, and the fire happens later in
     * checkStartFirePlugin; if init was never called, it is dropped. With a binder, it fires only
     * when the slot is available. The result is always true.
     */
    public boolean firePlugin(String info, int position) {
    	LOG.d(TAG, "firePlugin...." + info);
    	try {
    		if (mPluginService == null) {
    			if (mContext != null && mParams != null) {
    				firePluginInfo = info;
    				firePluginPosition = position;
    				init(mParams, mContext);
    			}
    		} else {
    			if (mPluginService.available(position) ) {
    				mPluginService.firePlugin(info, position);
    			}
    		}
		} catch (Throwable e){
			e.printStackTrace();
		}

        return true;
    }

    public void quitLiveSdk(String info) {
    	LOG.d(TAG, "quitLiveSdk : " + info);
    	try {
    		if (mPluginService != null) {
    			mPluginService.quitLiveSdk(info);
    		}
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Empty or null info is ignored before any remote call; the next two methods follow the same
     * rule.
     */
    public void updateUserInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            LOG.d(TAG, "updateUserInfo is null");
            return;
        }
        try {
            if (mPluginService != null) {
                mPluginService.updateUserInfo(info);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void updateFriendShip(String info) {
        if (TextUtils.isEmpty(info)) {
            LOG.d(TAG, "updateFriendShipParam is null");
            return;
        }
        try {
            if (mPluginService != null) {
                mPluginService.updateFriendShip(info);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void updateStartParams(String info) {
        if (TextUtils.isEmpty(info)) {
            LOG.d(TAG, "updateStartParams is null");
            return;
        }

        try {
            if (mPluginService != null) {
                mPluginService.updateStartParams(info);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards an event to the plugin service.
     */
    public void processOnEvent(String info) {

        if (TextUtils.isEmpty(info)) {
            LOG.d(TAG, "processOnEvent params is null");
            return;
        }

        try {
            if (mPluginService != null) {
                mPluginService.processOnEvent(info);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the log depends on params being non-empty; null or empty params are still forwarded.
     */
    public void callPluginMidasBack(String params) {
    	if(!TextUtils.isEmpty(params)) {
    		LOG.d(TAG, "callPluginMidasBack : " + params);
    	}
    	try {
    		if (mPluginService != null) {
    			mPluginService.callPluginMidasBack(params);
    		}
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
    }
}
