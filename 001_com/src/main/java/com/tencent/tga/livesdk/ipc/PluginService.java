/*
 * Exposes the plugin manager over Binder as the IPluginService stub: each incoming remote call is
 * passed unchanged to the shared TGAPluginManagerUtil.Holder.INSTANCE, and any result goes
 * straight back to the caller. The service object is a process-wide singleton. Its only state is a
 * Context, which must be set through setContext before init or quitLiveSdk are called, since those
 * two are the only methods that hand it on.
 */
package com.tencent.tga.livesdk.ipc;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.tga.livesdk.TGAPluginManagerUtil;

public class PluginService extends IPluginService.Stub {
    /**
     * Null until setContext runs; init and quitLiveSdk pass whatever value it holds at the moment
     * they are called.
     */
    private Context mContext;

    /**
     * Lazy-holder singleton: INSTANCE is built when Holder is first initialized, which is on the
     * first getInstance call, and the JVM runs that initialization once.
     */
    private static class Holder {
        private static final PluginService INSTANCE = new PluginService();
    }

    public static PluginService getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public boolean available(int from) throws RemoteException {
        return TGAPluginManagerUtil.Holder.INSTANCE.available(from);
    }

    @Override
    public void callPluginMidasBack(String param) throws RemoteException {
        TGAPluginManagerUtil.Holder.INSTANCE.callPluginMidasBack(param);
    }

    @Override
    public void firePlugin(String pluginName, int from) throws RemoteException {
        TGAPluginManagerUtil.Holder.INSTANCE.firePlugin(pluginName, from);
    }

    @Override
    public void init(String param) throws RemoteException {
        TGAPluginManagerUtil.Holder.INSTANCE.init(mContext, param);
    }

    @Override
    public void initPlayInfo(String param) throws RemoteException {
        TGAPluginManagerUtil.Holder.INSTANCE.initPlayInfo(param);
    }

    @Override
    public void installApk(String hostVer, int sdkVer) throws RemoteException {
        TGAPluginManagerUtil.Holder.INSTANCE.installApk(hostVer, sdkVer);
    }

    @Override
    public void processOnEvent(String params) throws RemoteException {
        TGAPluginManagerUtil.Holder.INSTANCE.processOnEvent(params);
    }

    @Override
    public void quitLiveSdk(String param) throws RemoteException {
        TGAPluginManagerUtil.Holder.INSTANCE.quitLiveSdk(param, mContext);
    }

    @Override
    public void setHostCallback(IHostCallback callback) throws RemoteException {
        TGAPluginManagerUtil.Holder.INSTANCE.setHostCallback(callback);
    }

    @Override
    public void updateFriendShip(String param) throws RemoteException {
        TGAPluginManagerUtil.Holder.INSTANCE.updateFriendShip(param);
    }

    @Override
    public void updateStartParams(String param) throws RemoteException {
        TGAPluginManagerUtil.Holder.INSTANCE.updateStartParams(param);
    }

    @Override
    public void updateUserInfo(String param) throws RemoteException {
        TGAPluginManagerUtil.Holder.INSTANCE.updateUserInfo(param);
    }

    public void setContext(Context context){
        mContext = context;
    }
}
