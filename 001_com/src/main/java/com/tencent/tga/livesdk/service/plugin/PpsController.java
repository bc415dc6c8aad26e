/*
 * Client-side proxy that turns plugin-process requests into Binder transactions on a remote
 * IBinder given at construction. Every method follows the same sequence. It obtains two pooled
 * Parcels, writes the interface token "PpsBinder" and then its arguments, and calls transact with
 * the method's PpsBinder transaction code and flag 0, so the call blocks until the reply arrives.
 * It then reads an int status from the reply and recycles both Parcels in finally. Status 0 means
 * success, 1 raises a failure RuntimeException and any other value raises an unknown-code
 * RuntimeException. Only available() reads more than the status, and only it checks that the
 * binder is alive.
 */
package com.tencent.tga.livesdk.service.plugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.talvadex.utils.LOG;

public class PpsController {

    /**
     * Remote end of every transaction; set once by the package-private constructor, so instances
     * can only be created from inside this package.
     */
    private final IBinder mRemote;

    //IBinder类型的形参
    PpsController(IBinder remote) {

        mRemote = remote;
    }


    /**
     * Asks the remote side whether gameAppid is usable; the reply is read as an int status
     * followed by a string, and the result is true only when that string equals "1". If the binder
     * is already dead no transaction is made and false is returned, so a dead remote reads the
     * same as "not available".
     */
    public boolean available(int gameAppid) throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean _result = false;
        try {
            // Token first, then arguments: the receiving side reads the parcel in write order, so
            // the order cannot change on one side alone.
            data.writeInterfaceToken("PpsBinder");
            data.writeInt(gameAppid);



            if (mRemote.isBinderAlive()) { //在肯定这个 binder 还活着的情况下
                mRemote.transact(PpsBinder.TRANSACTION_avaiable, data, reply, 0);




                // Both reply fields are read before the status is judged, so the logs below show
                // the message even for a failing reply; with status 1 the method throws instead of
                // returning the result.
                int _code = reply.readInt();
                String _msg = reply.readString();

                // TextUtils.equals accepts a null message, which simply leaves the result false.
                if (TextUtils.equals("1", _msg)) {
                    _result = true;
                }

                LOG.e("PpsController", "available 1" + _msg);
                LOG.e("PpsController", "available 1" + _code);
                LOG.e("PpsController", "available 1" + _result);

                if (_code == 1) {
                    throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code);
                }
                else if (_code != 0) {
                    throw new RuntimeException("UNKNOWN Code==" + _code);
                }
            }

        } finally {

            // Recycling in finally returns both Parcels to the pool even when transact or the
            // status check throws; neither may be used after this.
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    /**
     * Sends one string and expects only a status back; any status other than 0 becomes a
     * RuntimeException, while a RemoteException from transact propagates as declared.
     */
    public void callPluginMidasBack(String param) throws RemoteException {


        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();



        try {

            data.writeInterfaceToken("PpsBinder");
            data.writeString(param);

            // Unlike available(), no liveness check is made first; a dead binder surfaces as the
            // RemoteException thrown by transact.
            mRemote.transact(PpsBinder.TRANSACTION_callPluginMidasBack, data, reply, 0);



            int _code = reply.readInt();

            if (_code == 1) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code);
            }
            else if (_code != 0) {
                throw new RuntimeException("UNKNOWN Code==" + _code);
            }



        } finally {

            reply.recycle();
            data.recycle();
        }

    }

    /**
     * The string is written before the int, and the remote must read them in that order.
     */
    public void firePlugin(String info, int data) throws RemoteException {


        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();



        try {

            _data.writeInterfaceToken("PpsBinder");

            _data.writeString(info);
            _data.writeInt(data);

            mRemote.transact(PpsBinder.TRANSACTION_firePlugin, _data, _reply, 0);

            int _code = _reply.readInt();

            if (_code == 1) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code);
            }
            else if (_code != 0) {
                throw new RuntimeException("UNKNOWN Code==" + _code);
            }


        } finally {

            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Same status handling as the other calls; only the text of the unknown-code exception
     * differs.
     */
    public void init(String info) throws RemoteException {


        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {

            data.writeInterfaceToken("PpsBinder");
            data.writeString(info);

            mRemote.transact(PpsBinder.TRANSACTION_init, data, reply, 0);

            int _code = reply.readInt();

            if (_code == 1) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code);
            }
            else if (_code != 0) {
                throw new RuntimeException("不认识的Code==" + _code);
            }

        } finally {

            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Passes one string under the initPlayInfo transaction code; any non-zero status throws.
     */
    public void initPlayInfo(String info) throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();



        try {

            data.writeInterfaceToken("PpsBinder");
            data.writeString(info);

            mRemote.transact(PpsBinder.TRANSACTION_initPlayInfo, data, reply, 0);

            int _code = reply.readInt();

            if (_code == 1) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code);
            }
            else if (_code != 0) {
                throw new RuntimeException("UNKNOWN Code==" + _code);
            }


        } finally {

            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Sends the string and then the int sdkVer under the install transaction code; the reply
     * carries only the status.
     */
    public void installApk(String param, int sdkVer) throws RemoteException {

        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();



        try {

            _data.writeInterfaceToken("PpsBinder");

            _data.writeString(param);
            _data.writeInt(sdkVer);

            mRemote.transact(PpsBinder.TRANSACTION_install, _data, _reply, 0);

            int code = _reply.readInt();

            if (code == 1) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + code);
            }
            else if (code != 0) {
                throw new RuntimeException("UNKNOWN Code==" + code);
            }


        } finally {

            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Sends the string under the quitSdk transaction code and waits for the remote to answer
     * before returning.
     */
    public void quitLiveSdk(String param) throws RemoteException { //直播退出


        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("PpsBinder");
            _data.writeString(param);


            mRemote.transact(PpsBinder.TRANSACTION_quitSdk, _data, _reply,
                    0);

            int _code = _reply.readInt();

            if (_code == 1) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code);
            }
            else if (_code != 0) {
                throw new RuntimeException("UNKNOWN Code==" + _code);
            }


        } finally {

            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * updateStartParams, updateFriendShip and updateUserInfo each forward one JSON string under
     * their own transaction code and share the same 0/1/other status handling.
     */
    public void updateStartParams(String paramsJson) throws RemoteException {


        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {

            data.writeInterfaceToken("PpsBinder");
            data.writeString(paramsJson);

            mRemote.transact(PpsBinder.TRANSACTION_updateStartParams, data, reply, 0);

            int _code = reply.readInt();

            if (_code == 1) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code);
            }
            else if (_code != 0) {
                throw new RuntimeException("UNKNOWN Codee==" + _code);
            }

        } finally {

            reply.recycle();
            data.recycle();
        }
    }

    public void updateFriendShip(String paramsJson)
            throws RemoteException {


        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {

            data.writeInterfaceToken("PpsBinder");
            data.writeString(paramsJson);

            mRemote.transact(PpsBinder.TRANSACTION_updateFriendShip, data,
                    reply, 0);

            int _code = reply.readInt();

            if (_code == 1) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code);
            }
            else if (_code != 0) {
                throw new RuntimeException("UNKNOWN Codee==" + _code);
            }

        } finally {

            reply.recycle();
            data.recycle();
        }
    }


    public void updateUserInfo(String paramsJson) throws RemoteException {



        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {

            data.writeInterfaceToken("PpsBinder");
            data.writeString(paramsJson);

            mRemote.transact(PpsBinder.TRANSACTION_updateUserInfo, data, reply,
                    0);

            int _code = reply.readInt();

            if (_code == 1) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code);
            }
            else if (_code != 0) {
                throw new RuntimeException("UNKNOWN Codee==" + _code);
            }

        } finally {

            reply.recycle();
            data.recycle();
        }
    }
}
