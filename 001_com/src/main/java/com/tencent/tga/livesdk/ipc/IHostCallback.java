/*
 * Binder interface with a game call that returns a string and a notification to the host. Stub
 * attaches itself under its descriptor, so asInterface can find it through queryLocalInterface.
 */
package com.tencent.tga.livesdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The host's side, called by the plug-in side. Its binder is used in the host's own process. */
public interface IHostCallback extends IInterface {

    String callGameCommonFun(IPCMessage msg) throws RemoteException;

    void callHost(int clientType, String info) throws RemoteException;

    abstract class Stub extends Binder implements IHostCallback {
        private static final String DESCRIPTOR = "com.tencent.tga.livesdk.ipc.IHostCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHostCallback asInterface(IBinder binder) {
            // Answers the local object only; a proxy binder from another process yields null.
            return binder == null ? null : (IHostCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
