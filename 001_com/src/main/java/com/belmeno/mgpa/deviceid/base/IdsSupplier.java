/*
 * Client binder proxy for one remote call that returns a device id string. asInterface prefers an
 * in-process implementation registered under the descriptor; otherwise it wraps the binder in
 * Proxy2, which performs the transaction and reads a string reply.
 */
package com.belmeno.mgpa.deviceid.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IdsSupplier extends IInterface {
    String getDeviceId();

    abstract class Stub extends Binder implements IdsSupplier {
        private static final String DESCRIPTOR = "com.android.creator.IdsSupplier";
        /**
         * The code sent is FIRST_CALL_TRANSACTION plus 2, and it must match what the remote
         * service dispatches on.
         */
        static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION + 2;

        public static IdsSupplier asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IdsSupplier)) {
                return ((IdsSupplier) iin);
            }
            return new Proxy2(binder);
        }

        public static final class Proxy2 implements IdsSupplier {
            private IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private String transactString(int code, String param) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String value;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // getDeviceId passes null, so for that call only the interface token is
                    // written.
                    if (param != null) {
                        data.writeString(param);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                } catch (Throwable e) {
                    // Every failure, including a remote exception rethrown by readException, is
                    // printed and returned as null; the finally block still recycles both parcels.
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();

                    data.recycle();
                }
                return value;
            }

            @Override
            public String getDeviceId() {
                return transactString(TRANSACTION_getDeviceId, null);
            }
        }
    }
}
