/*
 * Client binder proxy with two calls to one remote service: one returns a device id string and one
 * returns a limit flag. Both obtain parcels, write the descriptor token, send a fixed transaction
 * code, let readException rethrow any remote error, read the reply, and recycle the parcels in
 * finally. Neither call throws to its caller; failures leave the default value.
 */
package com.belmeno.mgpa.deviceid.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface OpenDeviceIdentifier extends IInterface {
    String getDeviceId();
    boolean isTrackLimited();

    abstract class Stub extends Binder implements OpenDeviceIdentifier {
        public static OpenDeviceIdentifier asInterface(android.os.IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            // Returns the local object only when it already implements this interface. A binder
            // from another process gives null here and gets a Proxy2.
            android.os.IInterface iIf = binder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (((iIf != null) && (iIf instanceof OpenDeviceIdentifier))) {
                return (OpenDeviceIdentifier) iIf;
            }
            return new Proxy2(binder);
        }

        public static class Proxy2 implements OpenDeviceIdentifier {
            private IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isTrackLimited() {
                // Defaults to false, so a failed call reads as not limited instead of throwing.
                boolean value = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The reply carries the boolean as an int, and any non-zero value means true.
                    value = (reply.readInt() != 0);
                }catch (Throwable e){
                    e.printStackTrace();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }

            @Override
            public String getDeviceId() {
                // Stays null when the call fails, since the catch only prints the trace.
                String value = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                }catch (Throwable e){
                    e.printStackTrace();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }
        }
    }
}
