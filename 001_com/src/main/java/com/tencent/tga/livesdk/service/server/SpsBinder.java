/*
 * Server-side Binder stub for ServerProcessService. onTransact reads the arguments in the order
 * SpsController writes them and calls the matching service method. It then writes an int status
 * into the reply, followed by a result or an error message. Codes it does not handle fall through
 * to Binder's default handling.
 */
package com.tencent.tga.livesdk.service.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.talvadex.utils.LOG;

//通过 Binder 有效地绑定 作为服务时的逻辑
public class SpsBinder extends Binder { //当binder接受数据时，会调用 onTransact() 方法

    /**
     * Serves as the interface descriptor: returned for INTERFACE_TRANSACTION and required by
     * enforceInterface, and SpsController writes this same string as its token.
     */
    public static final String TAG = "SpsBinder";

    private final ServerProcessService mSps;

    SpsBinder(ServerProcessService service) {

        mSps = service;
    }

    //4个参数

    // 参数1：识别具体的接口方法
    //参数2： 携带中枢
    //参数3： 返回中枢
    //参数4：指定进程之间通信过程,IBinder的FLAG_ONEWAY，具有异步功能
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {

        LOG.e("SpsBinder",  "SpsBinder onTransact code = " + code);
        LOG.e("SpsBinder",  "SpsBinder onTransact data = " + data);
        LOG.e("SpsBinder",  "SpsBinder onTransact reply = " + reply);
        LOG.e("SpsBinder",  "SpsBinder onTransact flags = " + flags);

        switch (code) {

            // Binder 接口描述查询
            case INTERFACE_TRANSACTION: {
                reply.writeString(TAG);
                return true;
            }

            case TRANSACTION_callHost: {
                // enforceInterface throws a SecurityException if the parcel's token is not TAG;
                // this happens outside the try, so onTransact exits without writing a status.
                data.enforceInterface(TAG);

                int clientType = 0;
                String json = "";

                clientType = data.readInt();
                json = data.readString();



                try {
                    mSps.callHost(clientType, json);
                    // On success only the status is written; on failure status 1 is followed by
                    // the exception message.
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);

                } catch (Exception e) {

                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString(e.getMessage());
                }

                return true;
            }

            case TRANSACTION_callGameCommonFun: {
                data.enforceInterface(TAG);

                int type = 0;
                String json = "";

                byte[] bytes = null;

                try {

                    type = data.readInt();
                    json = data.readString();

                    try {
                        // The array is preceded by a long length; rejecting a negative value or
                        // one larger than the bytes left avoids a huge allocation, e.g. 1,000,000
                        // with 200 bytes remaining throws before new byte[]. Any failure in this
                        // block is printed and swallowed, so the call still goes ahead; if the
                        // length check fails bytes stays null.
                        long length = data.readLong();
                        if (length < 0 || length > data.dataAvail()) {
                            throw new IllegalArgumentException("bad array length: " + length);
                        }
                        bytes = new byte[(int) length];
                        data.readByteArray(bytes);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    String result = mSps.callGameCommonFun(type, json, bytes);

                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result);

                } catch (Exception e) {

                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString(e.getMessage());
                }

                return true;
            }

            default:
                return super.onTransact(code, data, reply, flags);
        }

    }

    /**
     * Status words shared with SpsController: 0 is success, 1 a caught exception. The two call
     * codes start at FIRST_CALL_TRANSACTION and must match the codes SpsController passes to
     * transact.
     */
    static final int TRANSACTION_CODE_NO_EXCEPTION = 0;
    static final int TRANSACTION_CODE_FAILED_EXCEPTION = 1;
    static final int TRANSACTION_callHost = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_callGameCommonFun = IBinder.FIRST_CALL_TRANSACTION + 1;



}
