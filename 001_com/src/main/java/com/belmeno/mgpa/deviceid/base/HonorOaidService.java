/*
 * Wraps a binder as Proxy2, whose only call registers a callback binder with the remote service by
 * writing the descriptor token and the callback, then sending a fixed transaction code.
 */
package com.belmeno.mgpa.deviceid.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class HonorOaidService extends Binder implements IInterface {
    private static final String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDService";

    public static Proxy2 asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
        // instanceof is false for null, so no separate null check is needed. An existing local
        // Proxy2 is reused, and anything else gets a new wrapper.
        if ((localInterface instanceof Proxy2)) {
            return (Proxy2) localInterface;
        }
        return new Proxy2(binder);
    }

    public static class Proxy2 implements IInterface {
        public IBinder remote;

        public Proxy2(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        public void registerCallback(OaidCallback.Stub callback) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Sent as a strong binder so the remote side holds a reference it can call back
                // into later.
                data.writeStrongBinder(callback);
                // Flags 0 make this synchronous, so it blocks until the remote returns or fails;
                // the getter calls it from its own thread.
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                data.recycle();
                reply.recycle();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
