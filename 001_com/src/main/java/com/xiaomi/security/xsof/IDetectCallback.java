/*
 * Binder callback interface: the stub registers itself under its descriptor. On transaction code 1
 * it checks the interface token, reads a string then an int in that order, passes them to onResult
 * and writes an empty reply. Any other code goes to Binder's default handling.
 */
package com.xiaomi.security.xsof;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The callback binder that the service answers each request through. */
public interface IDetectCallback extends IInterface {

    void onResult(String result, int statusCode);

    abstract class DetectCallbackStub extends Binder implements IDetectCallback {
        public static final String DESCRIPTOR = "com.xiaomi.security.xsof.IDetectCallback";

        public DetectCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Transaction 1 carries the result text and the status code. */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Throws a SecurityException if the caller wrote a different interface token.
                data.enforceInterface(DESCRIPTOR);
                onResult(data.readString(), data.readInt());
                // One-way calls arrive with no reply parcel.
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
