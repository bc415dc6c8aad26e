/*
 * Defines the binder contract of a background pre-download service, with Stub turning incoming
 * transactions into calls on the interface methods. Transaction codes 1 to 7 each select one
 * method, and code 6 passes in the IPreDownloadCallback through which the service can send events
 * back.
 */
package com.belmeno.tgpa.bgdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBgPreDownloadServer extends IInterface {
    String DESCRIPTOR = "com.belmeno.tgpa.bgdownload.IBgPreDownloadServer";

    abstract class Stub extends Binder implements IBgPreDownloadServer {
        public Stub() {
            // Attaching the descriptor lets queryLocalInterface on this binder return the object
            // itself to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only ordinary call codes carry an interface token, so system codes such as
            // INTERFACE_TRANSACTION skip the check; a mismatched token makes enforceInterface
            // throw.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        int version = getVersion();
                        // The no-exception marker is written before the int, the order in which a
                        // caller reads the reply: readException first, then the value.
                        reply.writeNoException();
                        reply.writeInt(version);
                        return true;
                    case 2:
                        // Codes 2 to 5 leave reply empty, while codes 1, 6 and 7 write at least
                        // the no-exception marker.
                        startPreDownload(data.readString());
                        return true;
                    case 3:
                        pausePreDownload();
                        return true;
                    case 4:
                        deletePreDownloadFiles(data.createStringArray());
                        return true;
                    case 5:
                        getPreDownloadFilesInfo();
                        return true;
                    case 6:
                        // A null binder yields a null callback; a binder created in this process
                        // yields its own object, and any other binder yields a proxy.
                        registerPreDownloadEventCallback(IPreDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 7:
                        unregisterPreDownloadEventCallback();
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Answers the system interface query with the descriptor.
            reply.writeString(DESCRIPTOR);
            return true;
        }
    }

    void deletePreDownloadFiles(String[] files);

    void getPreDownloadFilesInfo();

    int getVersion();

    void pausePreDownload();

    void registerPreDownloadEventCallback(IPreDownloadCallback callback);

    void startPreDownload(String config);

    void unregisterPreDownloadEventCallback();
}
