package com.xiaomi.security.xsof;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to the detection service. Each call takes a JSON caller-info string first and
 * delivers its result later through the callback binder, not through the reply parcel.
 */
public interface IMiSafetyDetectServer extends IInterface {

    public static abstract class Stub extends Binder implements IMiSafetyDetectServer {

        /**
         * Client-side proxy used when the binder lives in another process. The interface token
         * must match the descriptor queried in onServiceConnected.
         */
        public static final class Proxy implements IMiSafetyDetectServer {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final void getRiskApps(String str, RiskAppsCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.security.xsof.IMiSafetyDetectServer");
                    obtain.writeString(str);
                    obtain.writeStrongBinder(callback);
                    // Transaction codes are 2 for risk apps, 3 for simulated touch and 1 for trust
                    // device status. The codes and the order of the writes must match what the
                    // service reads.
                    if (!this.remote.transact(2, obtain, obtain2, 0)) {
                        int unused = NO_TRANSACTION;
                    }
                    obtain2.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void getSimulatedTouchDetectResult(String str, long j, SimulatedTouchCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.security.xsof.IMiSafetyDetectServer");
                    obtain.writeString(str);
                    obtain.writeLong(j);
                    obtain.writeStrongBinder(callback);
                    if (!this.remote.transact(3, obtain, obtain2, 0)) {
                        int unused = NO_TRANSACTION;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void getTrustDeviceStatus(String str, String str2, int i, TrustDeviceStatusCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.security.xsof.IMiSafetyDetectServer");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeInt(i);
                    obtain.writeStrongBinder(callback);
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        int unused = NO_TRANSACTION;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }

        public static final int NO_TRANSACTION = 0;

    }

    void getRiskApps(String packageName, RiskAppsCallback callback) throws RemoteException;

    /**
     * dataType is 2 when the client overload without it is used.
     */
    void getTrustDeviceStatus(String packageName, String challenge, int dataType, TrustDeviceStatusCallback callback) throws RemoteException;

    void getSimulatedTouchDetectResult(String packageName, long timeInterval, SimulatedTouchCallback callback) throws RemoteException;
}
