package com.syrotro.gcloud.msdk.popup.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrotro.gcloud.msdk.pelronix.core.MSDKPlatform;

import java.util.UUID;

/**
 * The game and login that pop-up requests are made for: game id and key, channel, gopenid and
 * tokens, which the SDK's login hands in through set(); and this install's id.
 */
public class MSDKPopupLoginState {
    private static final MSDKPopupLoginState INSTANCE = new MSDKPopupLoginState();
    private String installId = "";

    public volatile String gameID = "";
    public volatile String sdkKey = "";
    public volatile String channelID = "";
    public volatile String gOpenID = "";
    public volatile String token = "";
    public volatile String jwtToken = "";

    public static MSDKPopupLoginState getInstance() {
        return INSTANCE;
    }

    /**
     * Made once and kept in the pop-ups' preferences, so every launch of this install sends the
     * same id. Before the game's Activity is set there is nowhere to keep it: "" until then.
     */
    public synchronized String getInstallId() {
        Context context = MSDKPlatform.getActivity();
        if (installId.isEmpty() && context != null) {
            SharedPreferences preferences = context.getSharedPreferences("MSDKPopupInstall", Context.MODE_PRIVATE);
            installId = preferences.getString("install_id", "");
            if (installId.isEmpty()) {
                installId = UUID.randomUUID().toString();
                preferences.edit().putString("install_id", installId).apply();
            }
        }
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
