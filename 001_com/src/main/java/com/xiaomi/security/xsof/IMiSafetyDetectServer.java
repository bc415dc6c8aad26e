/*
 * Declares the remote interface of the safety detection service and a client-side Proxy that turns
 * each call into a Binder transaction. Each proxy method writes the interface token, then its
 * arguments in declaration order, then the callback binder. It sends a two-way transaction and
 * rethrows any exception the service wrote into the reply. Transaction codes are 1 for trust
 * device status, 2 for risk apps and 3 for simulated touch, and the service must read the same
 * code and argument order. Results never come back in the reply; they arrive later through the
 * callback binder passed with each call.
 */
package com.xiaomi.security.xsof;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiSafetyDetectServer extends IInterface {

    public static abstract class Stub extends Binder implements IMiSafetyDetectServer {

        public static final class Proxy implements IMiSafetyDetectServer {
            /**
             * Binder of the bound service; every transaction goes through it, and asBinder hands
             * it back.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void getRiskApps(String callerInfo, RiskAppsCallback callback) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block whether
                // the transaction succeeds or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.security.xsof.IMiSafetyDetectServer");
                    data.writeString(callerInfo);
                    // The callback is written as a strong binder so the service can call it back
                    // with the result after this transaction has returned.
                    data.writeStrongBinder(callback);
                    // Flag 0 makes this a two-way call that waits for the reply, and the reply
                    // carries only a possible exception.
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int unused = NO_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void getSimulatedTouchDetectResult(String callerInfo, long timeInterval, SimulatedTouchCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.security.xsof.IMiSafetyDetectServer");
                    data.writeString(callerInfo);
                    // The write order here (string, long, binder) must match how the service
                    // unmarshals code 3.
                    data.writeLong(timeInterval);
                    data.writeStrongBinder(callback);
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int unused = NO_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void getTrustDeviceStatus(String callerInfo, String challenge, int dataType, TrustDeviceStatusCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Written in this order: token, caller info, challenge, data type, callback;
                    // the service side of code 1 must read them the same way.
                    data.writeInterfaceToken("com.xiaomi.security.xsof.IMiSafetyDetectServer");
                    data.writeString(callerInfo);
                    data.writeString(challenge);
                    data.writeInt(dataType);
                    data.writeStrongBinder(callback);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int unused = NO_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }

        public static final int NO_TRANSACTION = 0;

    }

    void getRiskApps(String callerInfo, RiskAppsCallback callback) throws RemoteException;

    void getTrustDeviceStatus(String callerInfo, String challenge, int dataType, TrustDeviceStatusCallback callback) throws RemoteException;

    void getSimulatedTouchDetectResult(String callerInfo, long timeInterval, SimulatedTouchCallback callback) throws RemoteException;
}
