/*
 * Holds one shared record of the game and the signed-in user from which pop-up requests are built,
 * plus an id made once per process.
 */
package com.syrotro.gcloud.msdk.popup.base;

import java.util.UUID;

/**
 * The game and login that pop-up requests are made for: game id and key, channel, gopenid and
 * tokens, which the SDK's login hands in through set(); and this install's id.
 */
public class MSDKPopupLoginState {
    private static final MSDKPopupLoginState INSTANCE = new MSDKPopupLoginState();
    /**
     * Random and never stored, so the id changes with each start of the process.
     */
    private final String installId = UUID.randomUUID().toString();

    /**
     * Fields start empty rather than null, and volatile makes each write visible to other threads.
     * set writes them one at a time, so a reader running during set may see a mix of old and new
     * values.
     */
    public volatile String gameID = "";
    public volatile String sdkKey = "";
    public volatile String channelID = "";
    public volatile String gOpenID = "";
    public volatile String token = "";
    public volatile String jwtToken = "";

    public static MSDKPopupLoginState getInstance() {
        return INSTANCE;
    }

    public String getInstallId() {
        return installId;
    }

    public void set(String gameID, String sdkKey, String channelID, String gOpenID, String token, String jwtToken) {
        this.gameID = gameID;
        this.sdkKey = sdkKey;
        this.channelID = channelID;
        this.gOpenID = gOpenID;
        this.token = token;
        this.jwtToken = jwtToken;
    }
}
