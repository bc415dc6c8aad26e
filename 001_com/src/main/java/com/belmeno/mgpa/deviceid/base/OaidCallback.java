/*
 * Hand-written Binder stub for the callback interface named by DESCRIPTOR. A subclass implements
 * the two methods, and onTransact unpacks incoming transactions into calls on them, reading fields
 * in the order the sender wrote them.
 */
package com.belmeno.mgpa.deviceid.base;

import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that the OAID service calls back: code 1 hands primitive values, code 2 the
 * result code and a Bundle.
 */
public interface OaidCallback extends IInterface {
    String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDCallBack";

    void onPrimitiveValues(int intValue, long longValue, boolean boolValue, float floatValue, double doubleValue, String stringValue);

    void onResult(int code, Bundle bundle);

    abstract class Stub extends Binder implements OaidCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor; answering it lets the caller confirm
            // which interface it reached.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // Reads must follow the sender's write order; the boolean travels as an int, with
                // nonzero meaning true.
                onPrimitiveValues(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                reply.writeNoException();
                return true;
            }
            if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                int result = data.readInt();
                // An int flag before the Bundle says whether one follows; 0 gives a null bundle.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onResult(result, bundle);
                reply.writeNoException();
                return true;
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
