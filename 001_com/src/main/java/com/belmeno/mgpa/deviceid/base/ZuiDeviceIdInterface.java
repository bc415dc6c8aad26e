/*
 * Follows the same proxy pattern as the other device id interfaces in this package. asInterface
 * returns an in-process implementation if one is registered under the descriptor; otherwise it
 * returns a Proxy2 that sends one transaction and reads a string reply.
 */
package com.belmeno.mgpa.deviceid.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface ZuiDeviceIdInterface extends IInterface {
    String getDeviceId();

    abstract class Stub extends Binder implements ZuiDeviceIdInterface {
        private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
        /**
         * Offset 0 makes this FIRST_CALL_TRANSACTION itself, the first call code a binder
         * interface can use.
         */
        static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION + 0;

        public static ZuiDeviceIdInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A null result, or an object of another type, falls through to a new proxy.
            if (iin != null && (iin instanceof ZuiDeviceIdInterface)) {
                return ((ZuiDeviceIdInterface) iin);
            }
            return new Proxy2(binder);
        }

        public static final class Proxy2 implements ZuiDeviceIdInterface {
            private IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes param only when it is non-null, so getDeviceId sends just the token. Any
             * failure is printed and returned as null, and finally recycles both parcels whether
             * or not the call succeeded.
             */
            private String transactString(int code, String param) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String value;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (param != null) {
                        data.writeString(param);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                } catch (Throwable e) {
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
