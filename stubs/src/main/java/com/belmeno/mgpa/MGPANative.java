/*
 * Stand-in for the SDK's native library (the JNI class com.belmeno.mgpa.MGPANative, whose .so is
 * not in the tree). It keeps what handleInit was given and prints each call. It has no key (the
 * real one lives in the .so), and with no probe server to talk to every session call answers -1
 * (not connected); close answers 0.
 */
package com.belmeno.mgpa;

import android.util.Log;

public class MGPANative {
    private static final String TAG = "MGPANative";
    private static String sAddr;
    private static int sPort;

    public static String getKey() {
        return null;
    }

    public static void handleInit(String md5Key, String pkg, String addr, int port, int mode) {
        sAddr = addr;
        sPort = port;
        Log.i(TAG, "handleInit " + pkg + " " + addr + ":" + port + " mode " + mode);
    }

    public static boolean isRouterSupported(String addr, int port, int mode, boolean forceUpdate) {
        Log.i(TAG, "isRouterSupported " + addr + ":" + port + " -> false");
        return false;
    }

    public static int handleClose() {
        Log.i(TAG, "handleClose");
        sAddr = null;
        return 0;
    }

    public static int handleHandshake(String token, String key, int ver, String challenger) {
        return notConnected("handleHandshake");
    }

    public static int handleReportData(String action, String data) {
        return notConnected("handleReportData " + action);
    }

    public static int handleUpdateTuples(String tuples) {
        return notConnected("handleUpdateTuples");
    }

    public static int handleHeartBeat() {
        return notConnected("handleHeartBeat");
    }

    private static int notConnected(String call) {
        Log.i(TAG, call + " to " + sAddr + ":" + sPort + " -> -1 (no session)");
        return -1;
    }
}
