package com.belmeno.tgpa.bgdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPreDownloadCallback extends IInterface {
    String DESCRIPTOR = "com.belmeno.tgpa.bgdownload.IPreDownloadCallback";

    abstract class Stub extends Binder implements IPreDownloadCallback {
        /**
         * Returns the local object when the binder lives in this process, so calls skip parceling;
         * otherwise every call is marshalled through Proxy2.
         */
        public static IPreDownloadCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IPreDownloadCallback)) {
                return new Proxy2(iBinder);
            }
            return (IPreDownloadCallback) queryLocalInterface;
        }

        private static class Proxy2 implements IPreDownloadCallback {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onEvent(String str, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must be written first, because the receiving stub checks it before
                    // it reads the two strings.
                    obtain.writeInterfaceToken(IPreDownloadCallback.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    obtain2.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    void onEvent(String str, String str2) throws RemoteException;
}
