/* Stand-in for the video SDK's player (com.tencent.superplayer.api.ISuperPlayer). */
package com.tencent.superplayer.api;

import android.content.Context;

public interface ISuperPlayer {
    interface OnVideoPreparedListener { void onVideoPrepared(ISuperPlayer player); }
    interface OnInfoListener { boolean onInfo(ISuperPlayer player, int what, long extra1, long extra2, Object extraData); }
    interface OnTVideoNetInfoListener { void onTVideoNetInfoUpdate(ISuperPlayer player, TVideoNetInfo info); }
    interface OnErrorListener { boolean onError(ISuperPlayer player, int module, int errorType, int errorCode, String extraInfo); }

    void setOnVideoPreparedListener(OnVideoPreparedListener l);
    void setOnInfoListener(OnInfoListener l);
    void setOnTVideoNetInfoUpdateListener(OnTVideoNetInfoListener l);
    void setOnErrorListener(OnErrorListener l);
    void openMediaPlayer(Context context, SuperPlayerVideoInfo info, long startPositionMs);
    void setLoopback(boolean loop);
    void setOutputMute(boolean mute);
    void start();
    void pause();
    void stop();
    void reset();
    void release();
    void seekTo(int positionMs);
    void switchDefinition(String definition, int flag);
    long getCurrentPositionMs();
    long getDurationMs();
}
