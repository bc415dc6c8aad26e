/*
 * Declares a one-method binder callback that carries an event as a pair of strings across
 * processes. The sender gets an implementation through Stub.asInterface. In the same process that
 * is the local Stub, so onEvent runs directly. Otherwise Proxy2 writes the call into a parcel, and
 * Stub.onTransact on the receiving side reads it back in the same order.
 */
package com.belmeno.tgpa.bgdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPreDownloadCallback extends IInterface {
    String DESCRIPTOR = "com.belmeno.tgpa.bgdownload.IPreDownloadCallback";

    abstract class Stub extends Binder implements IPreDownloadCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is onEvent, as Proxy2 sends it: the token, then the two strings.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onEvent(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static IPreDownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds an object only if it is a Stub created in this process,
            // because the Stub constructor attached it under DESCRIPTOR; any other binder is
            // wrapped in a Proxy2.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IPreDownloadCallback)) {
                return new Proxy2(binder);
            }
            return (IPreDownloadCallback) localInterface;
        }

        private static class Proxy2 implements IPreDownloadCallback {
            private IBinder remote;

            Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onEvent(String event, String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPreDownloadCallback.DESCRIPTOR);
                    data.writeString(event);
                    data.writeString(content);
                    // Flag 0 makes the call two-way, so it blocks until the receiver has run
                    // onEvent, and readException rethrows any exception the receiver reported
                    // back.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels return to the pool in finally, so a throwing transact or
                    // readException does not leak them.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onEvent(String event, String content) throws RemoteException;
}
