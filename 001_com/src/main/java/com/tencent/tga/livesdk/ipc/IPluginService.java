/*
 * Binder interface for the commands the host sends to the plug-in. They cover availability and
 * launch, setup and state updates passed as string parameters, an install request, event
 * forwarding, quitting and registering the host's callback. Stub works like the host side's, with
 * the same local-only lookup.
 */
package com.tencent.tga.livesdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The plug-in side, called by the host. Its binder is used in the provider's own process. */
public interface IPluginService extends IInterface {

    boolean available(int from) throws RemoteException;

    void callPluginMidasBack(String param) throws RemoteException;

    void firePlugin(String pluginName, int from) throws RemoteException;

    void init(String param) throws RemoteException;

    void initPlayInfo(String param) throws RemoteException;

    void installApk(String hostVer, int sdkVer) throws RemoteException;

    void processOnEvent(String params) throws RemoteException;

    void quitLiveSdk(String param) throws RemoteException;

    /**
     * Gives the plug-in the binder through which it can call back into the host.
     */
    void setHostCallback(IHostCallback callback) throws RemoteException;

    void updateFriendShip(String param) throws RemoteException;

    void updateStartParams(String param) throws RemoteException;

    void updateUserInfo(String param) throws RemoteException;

    abstract class Stub extends Binder implements IPluginService {
        private static final String DESCRIPTOR = "com.tencent.tga.livesdk.ipc.IPluginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPluginService asInterface(IBinder binder) {
            // Returns the service only when the binder lives in this process; a remote proxy
            // answers null.
            return binder == null ? null : (IPluginService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
