/*
 * Stand-in for the video SDK's factory (com.tencent.superplayer.api.SuperPlayerFactory). The SDK's
 * native player is not rebuilt: the view is an empty black View, and the player decodes nothing;
 * opening a video reports it prepared (length 0) on the main thread, so the controls that wrap it run.
 */
package com.tencent.superplayer.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.tencent.superplayer.view.ISPlayerVideoView;

public class SuperPlayerFactory {
    public static ISPlayerVideoView createPlayerVideoView(Context context) {
        return new VideoView(context);
    }

    public static ISuperPlayer createMediaPlayer(Context context, int sceneId, ISPlayerVideoView view) {
        return new Player();
    }

    public static SuperPlayerVideoInfo createVideoInfoForTVideo(int platform, String vid) {
        return new SuperPlayerVideoInfo(platform, vid);
    }

    private static class VideoView extends View implements ISPlayerVideoView {
        VideoView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }
    }

    private static class Player implements ISuperPlayer {
        private OnVideoPreparedListener prepared;
        private long position;

        public void setOnVideoPreparedListener(OnVideoPreparedListener l) { prepared = l; }
        /**
         * Info, net-info and error listeners are dropped in this stub, so those callbacks never
         * fire, unlike the SDK's player, which calls them.
         */
        public void setOnInfoListener(OnInfoListener l) { }
        public void setOnTVideoNetInfoUpdateListener(OnTVideoNetInfoListener l) { }
        public void setOnErrorListener(OnErrorListener l) { }

        public void openMediaPlayer(Context context, SuperPlayerVideoInfo info, long startPositionMs) {
            Log.i("SuperPlayer", "openMediaPlayer vid=" + info.vid + " definition=" + info.definition);
            position = startPositionMs;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (prepared != null) prepared.onVideoPrepared(Player.this);
                }
            });
        }

        public void setLoopback(boolean loop) { }
        public void setOutputMute(boolean mute) { }
        /**
         * Start, pause and stop only log in this stub; the SDK's player starts, pauses and stops
         * playback.
         */
        public void start() { Log.i("SuperPlayer", "start"); }
        public void pause() { Log.i("SuperPlayer", "pause"); }
        public void stop() { Log.i("SuperPlayer", "stop"); }
        public void reset() { position = 0; }
        public void release() { }
        public void seekTo(int positionMs) { position = positionMs; }
        public void switchDefinition(String definition, int flag) { Log.i("SuperPlayer", "switchDefinition " + definition); }
        public long getCurrentPositionMs() { return position; }
        /**
         * Always 0 in this stub, where the SDK's player reports the video's length.
         */
        public long getDurationMs() { return 0; }
    }
}
