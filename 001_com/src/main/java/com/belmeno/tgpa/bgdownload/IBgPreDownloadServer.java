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
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes from FIRST_CALL_TRANSACTION (1) to LAST_CALL_TRANSACTION (16777215) must carry
            // the interface token, so a caller that skips writeInterfaceToken is rejected here.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION; it gets only the descriptor as its
            // reply and skips every method below.
            if (i != 1598968902) {
                switch (i) {
                    // Only cases 1, 6 and 7 write a reply status; cases 2 to 5 leave the reply
                    // parcel empty.
                    case 1:
                        int version = getVersion();
                        parcel2.writeNoException();
                        parcel2.writeInt(version);
                        return true;
                    case 2:
                        startPreDownload(parcel.readString());
                        return true;
                    case 3:
                        pausePreDownload();
                        return true;
                    case 4:
                        deletePreDownloadFiles(parcel.createStringArray());
                        return true;
                    case 5:
                        getPreDownloadFilesInfo();
                        return true;
                    case 6:
                        // asInterface returns null for a null binder, so a null callback reaches
                        // the implementation as null.
                        registerPreDownloadEventCallback(IPreDownloadCallback.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case 7:
                        unregisterPreDownloadEventCallback();
                        parcel2.writeNoException();
                        return true;
                    default:
                        // Unknown codes fall through to Binder's default handling, which returns
                        // false for codes it does not know.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }
    }

    void deletePreDownloadFiles(String[] strArr);

    void getPreDownloadFilesInfo();

    int getVersion();

    void pausePreDownload();

    void registerPreDownloadEventCallback(IPreDownloadCallback iPreDownloadCallback);

    void startPreDownload(String str);

    void unregisterPreDownloadEventCallback();
}
