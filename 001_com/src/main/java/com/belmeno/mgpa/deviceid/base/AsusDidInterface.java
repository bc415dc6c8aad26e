/*
 * Client side of a binder interface with one call that returns a device id string. asInterface
 * returns an in-process implementation when the binder has one registered under the descriptor.
 * Otherwise it wraps the binder in Proxy2, which writes the descriptor token, sends the
 * transaction and reads back a string.
 */
package com.belmeno.mgpa.deviceid.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface AsusDidInterface extends IInterface{

    String getDeviceId();

    abstract class Stub extends Binder implements AsusDidInterface{
        public static AsusDidInterface asInterface(android.os.IBinder binder){
            if ((binder==null)) {
                return null;
            }
            // A null from queryLocalInterface, or an object of some other type, falls through to a
            // new proxy.
            IInterface iIf =binder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            if (((iIf!=null)&&(iIf instanceof AsusDidInterface))) {
                return (AsusDidInterface)iIf;
            }
            return new Proxy2(binder);
        }

        public static class Proxy2 implements AsusDidInterface {
            private IBinder remote;

            public Proxy2(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Any throwable, including a remote exception rethrown by readException, is printed
             * and becomes a null result. The finally block recycles both parcels on every path.
             */
            private String transactString(int code) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String value;
                try {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                }catch (Throwable e){
                    e.printStackTrace();
                    return null;
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }

            @Override
            public String getDeviceId() {
                return transactString(3);
            }
        }
    }
}
