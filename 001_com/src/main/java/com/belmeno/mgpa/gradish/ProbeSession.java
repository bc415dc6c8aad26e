package com.belmeno.mgpa.gradish;

import com.belmeno.mgpa.MGPANative;
import com.belmeno.mgpa.toolkit.util.AppUtil;
import com.belmeno.mgpa.toolkit.util.EncryptUtil;

public class ProbeSession {

    private boolean ready = false;

    private String serverAddr;
    private int serverPort;

    private int mode;

    private String sessionToken;
    private String sessionKey;
    private int sessionVersion;

    private String md5Key;
    private String packageName;

    /**
     * Native init runs in the constructor, keyed by an MD5 of ProbeReporter's seed and the game
     * package name.
     */
    public ProbeSession(
            String serverAddr, int serverPort, int mode,
            String sessionToken, String sessionKey, int sessionVersion) {
        this.mode = mode;
        this.serverAddr = serverAddr;
        this.serverPort = serverPort;

        this.sessionToken = sessionToken;
        this.sessionKey = sessionKey;
        this.sessionVersion = sessionVersion;

        md5Key = EncryptUtil.getMD5(ProbeReporter.getSeed());
        packageName = AppUtil.getGamePackageName();

        MGPANative.handleInit(md5Key, packageName, serverAddr, serverPort, mode);
    }

    public static boolean isRouterSupported(String serverAddr, int serverPort, int mode, boolean forceUpdate) {
        return MGPANative.isRouterSupported(serverAddr, serverPort, mode, forceUpdate);
    }

    public int close() {
        return MGPANative.handleClose();
    }

    /**
     * Sends the token, key and version fixed at construction together with the caller's
     * challenger. The native result code is returned unchanged.
     */
    public int handshake(String challenger) {
        return MGPANative.handleHandshake(sessionToken, sessionKey, sessionVersion, challenger);
    }

    public int reportData(String action, String data) {
        return MGPANative.handleReportData(action, data);
    }

    /**
     * Only records the flag locally. Nothing is sent to the native side.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int updateTuples(String tuples) {
        return MGPANative.handleUpdateTuples(tuples);
    }

    public boolean getReady() {
        return this.ready;
    }

    public int heartBeat() {
        return MGPANative.handleHeartBeat();
    }
}
