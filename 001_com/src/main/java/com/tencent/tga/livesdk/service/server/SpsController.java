/*
 * Client proxy for SpsBinder. Each method writes SpsBinder.TAG as the interface token and then its
 * arguments, blocks in transact, and maps the int status at the head of the reply to a return
 * value or a RuntimeException. Both pooled Parcels are recycled in finally on every path.
 */
package com.tencent.tga.livesdk.service.server;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class SpsController {

    private final IBinder mRemote;

    //IBinder类型的形参，如果是 通过调用方 传递过来的 实现了 IBinder 节点的时候，那么这个对象可以 进行 binder的一些操作


    SpsController(IBinder remote) {

        mRemote = remote;
    }

    /**
     * Returns the string that follows a status of 0; status 1 or any other value throws a
     * RuntimeException.
     */
    public String callGameCommonFun(final int functionType, String jsonData,
                                    byte[] bytes) throws RemoteException {

        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result = "";
        try {

            _data.writeInterfaceToken(SpsBinder.TAG);

            //int型的函数指针
            _data.writeInt(functionType);

            //具体的参数
            _data.writeString(jsonData); //给到 Parcel 一个 event.Json数据

            // The long length and the array are written only for non-null bytes, so a null array
            // adds nothing after the JSON string.
            if (null != bytes) {

                _data.writeLong(bytes.length);
                _data.writeByteArray(bytes); //给到 Parcel 一个 byte[] 数据
            }

            mRemote.transact(SpsBinder.TRANSACTION_callGameCommonFun, _data, _reply,0);  //传递 _data 内容包数据， 结果会写回到 _reply 内容

            // The status is the first int SpsBinder writes in every reply it builds for this code.
            int _code = _reply.readInt();


            if (_code == SpsBinder.TRANSACTION_CODE_NO_EXCEPTION) {

                _result = _reply.readString();
                return _result;
            }
            else if (_code == SpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code);
            }
            else if (_code != SpsBinder.TRANSACTION_CODE_NO_EXCEPTION) {
                throw new RuntimeException("不认识的Code==" + _code);
            }

        } finally {

            _reply.recycle();
            _data.recycle();
        }



        return _result;
    }

    public void callHost(final int code, String info) throws RemoteException {


        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();


        try {

            data.writeInterfaceToken(SpsBinder.TAG);

            //int型的函数指针
            data.writeInt(code);

            //具体的参数
            data.writeString(info);

            // Only the status is read back; the message SpsBinder writes after a failure status is
            // left unread.
            mRemote.transact(SpsBinder.TRANSACTION_callHost, data, reply,0);

            int _code = reply.readInt();

            if (_code == SpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code);
            }
            else if (_code != SpsBinder.TRANSACTION_CODE_NO_EXCEPTION) {
                throw new RuntimeException("不认识的Code==" + _code);
            }

        } finally {

            reply.recycle();
            data.recycle();
        }

    }
}
