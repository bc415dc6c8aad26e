/*
 * Hand-written Binder that decodes plugin commands sent to PluginProcessService. Each transaction
 * code selects one service method. onTransact checks that the caller wrote the "PpsBinder"
 * interface token, reads the arguments in a fixed order, calls the method and writes a status int;
 * calls with a result then add a "1"/"0" string. Any Exception from the service is caught and
 * returned in the reply instead of crossing the process boundary, so callers must read the status
 * first. Codes not listed fall through to Binder.onTransact.
 */
package com.tencent.tga.livesdk.service.plugin;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.talvadex.utils.LOG;

public class PpsBinder extends Binder {
    public static final String TAG = "PpsBinder";
    /**
     * Reply status values. They are written into replies, while transaction codes arrive as the
     * code argument, so equal numbers such as 1 do not clash.
     */
    static final int TRANSACTION_CODE_NO_EXCEPTION = 0;
    static final int TRANSACTION_CODE_FAILED_EXCEPTION = 1;
    /**
     * Request codes a client must pass as the transaction code; renumbering any of them breaks
     * every client built against these values.
     */
    static final int TRANSACTION_init = 1;
    static final int TRANSACTION_firePlugin = 2;
    static final int TRANSACTION_avaiable = 3;
    static final int TRANSACTION_initPlayInfo = 4;
    static final int TRANSACTION_callPluginMidasBack = 5;
    static final int TRANSACTION_updateStartParams = 6;
    static final int TRANSACTION_quitSdk = 7;
    static final int TRANSACTION_install = 8;
    static final int TRANSACTION_updateFriendShip = 9;
    static final int TRANSACTION_updateUserInfo = 10;


    /**
     * The service whose methods every transaction calls; it is fixed at construction.
     */
    private final PluginProcessService mPps;

    PpsBinder(PluginProcessService pps) {
        mPps = pps;
    }

    /**
     * Each reply starts with an int: 0 for no exception, 1 for an exception.
     * Calls with a result then write "1" or "0"; on an exception the message follows.
     */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Every transaction is logged at error level with its code, parcels and flags before it is
        // dispatched.
        LOG.e(TAG, "PpsBinder onTransact code = " + code);
        LOG.e(TAG, "PpsBinder onTransact data = " + data);
        LOG.e(TAG, "PpsBinder onTransact reply = " + reply);
        LOG.e(TAG, "PpsBinder onTransact flags = " + flags);

        switch (code) {
            // Answers the standard interface query with the descriptor that enforceInterface
            // expects in every other case.
            case INTERFACE_TRANSACTION: {
                reply.writeString(TAG);
                return true;
            }
            case TRANSACTION_init: {
                // enforceInterface throws SecurityException when the request does not start with
                // the "PpsBinder" token, before any argument is read.
                data.enforceInterface(TAG);
                String param = data.readString();
                try {
                    this.mPps.init(param);
                    // init and firePlugin have no result. Success writes only status 0; failure
                    // writes status 1 and then the message, without the "1"/"0" string that the
                    // other cases put between them.
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString(e.getMessage());
                }
                return true;
            }
            case TRANSACTION_firePlugin: {
                data.enforceInterface(TAG);

                // Arguments are read in the order the client wrote them, the APK string first and
                // then the int; swapping the reads would misparse the parcel.
                String pluginApk = data.readString();
                int from = data.readInt();

                try {
                    this.mPps.firePlugin(pluginApk, from);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString(e.getMessage());
                    e.printStackTrace();
                }
                return true;
            }
            case TRANSACTION_avaiable: {
                data.enforceInterface(TAG);
                int from = data.readInt();

                try {
                    // On success the reply is int 0 followed by "1" or "0"; on failure it is int
                    // 1, then "0", then the exception message. Example: available(2) returning
                    // true gives [0, "1"].
                    boolean result = this.mPps.available(from);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    // The "0" placeholder gives the failure reply the same layout as success, so a
                    // client that reads the status and then the result string gets "0" before the
                    // message.
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;
            }
            case TRANSACTION_initPlayInfo: {
                data.enforceInterface(TAG);
                String param = data.readString();

                try {
                    boolean result = this.mPps.initPlayInfo(param);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;
            }
            case TRANSACTION_callPluginMidasBack: {
                data.enforceInterface(TAG);
                String param = data.readString();

                try {
                    boolean result = this.mPps.callPluginMidasBack(param);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;
            }
            case TRANSACTION_updateStartParams: {
                data.enforceInterface(TAG);
                String param = data.readString();

                try {
                    boolean result = this.mPps.updateStartParams(param);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;
            }

            case TRANSACTION_quitSdk: {
                data.enforceInterface(TAG);
                String param = data.readString();

                try {
                    boolean result = this.mPps.quitLiveSdk(param);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;

            }

            case TRANSACTION_install: {
                data.enforceInterface(TAG);
                String param = data.readString();
                // hostVer arrives as a string and sdkVer as an int, read in that order.
                int sdkVer = data.readInt();

                try {
                    boolean result = this.mPps.install(param, sdkVer);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;
            }
            case TRANSACTION_updateFriendShip: {
                data.enforceInterface(TAG);
                String param = data.readString();
                try {
                    boolean result = this.mPps.updateFriendShip(param);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;
            }

            case TRANSACTION_updateUserInfo: {
                data.enforceInterface(TAG);
                String param = data.readString();
                try {
                    boolean result = this.mPps.updateUserInfo(param);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;
            }
        }

        // Unknown codes go to Binder.onTransact, which handles the system's own codes and returns
        // false for the rest.
        return super.onTransact(code, data, reply, flags);
    }
}
