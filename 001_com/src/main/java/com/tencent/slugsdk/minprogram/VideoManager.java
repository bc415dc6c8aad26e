/*
 * Overlays a native video player view on an activity's window, placed relative to a RelativeLayout
 * found in the decor view, and keeps it in step with orientation changes and the host activity's
 * lifecycle. The first play call sizes the player through resize, creates it and adds it to the
 * decor view; later calls only reload it. The player reports full-screen toggles and its own
 * finish through a callback, which swaps layout params and saves or restores the requested
 * orientation. A local broadcast receiver, registered in the constructor, maps lifecycle events
 * for the same activity onto stop, reStart and finish.
 */
package com.tencent.slugsdk.minprogram;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.util.SlugLog;

import java.lang.ref.WeakReference;

public class VideoManager {
    /**
     * Null until play first succeeds, and null again after finish or the player's finish callback;
     * every public method checks it before use.
     */
    private VideoPlayerView nativeVideoView = null;
    private VideoManager videoManager = this;
    private Activity ctx;
    private RelativeLayout viewGroup;
    private float scale;
    private int margin;
    private static final String TAG = "VideoManager";
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    /**
     * Orientation saved before landscape is forced, restored when leaving full screen or in
     * finish.
     */
    private int requestedOrientation;
    /**
     * Flag from the latest play call; resize then uses MATCH_PARENT, and orienChanged toggles the
     * title instead of reapplying embedded params.
     */
    private boolean initFullScreen;
    /**
     * True while the player is in the mode entered through its switch-mode callback; resize leaves
     * the view alone then, and finish restores orientation.
     */
    private boolean curfullScreen;
    private FrameLayout.LayoutParams fullLayoutParams;
    /**
     * Embedded placement built by resize and reapplied when full screen ends.
     */
    private FrameLayout.LayoutParams layoutParams;
    private ViewGroup decorView;

    public VideoManager(Activity activity) {
        // All steps share one try, so an early failure leaves later fields unset (for example no
        // receiver registered) and is only logged.
        try {
            SlugLog.i(TAG, "init VideoManager margin:" + margin);
            this.ctx = activity;
            viewGroup = (RelativeLayout) activity.getWindow().getDecorView().findViewById(2);
            this.margin = 0;
            decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Density turns dp into pixels; with density 3, a width of 320 becomes 960 px.
            float scale = activity.getResources().getDisplayMetrics().density;
            this.scale = scale;
            attachBroadCastReceiver();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * The receiver unregisters itself on an onDestroy event.
     */
    private void attachBroadCastReceiver() {
        try {
            SlugLog.i(TAG, "start attachBroadCastReceiver");
            localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
            localReceiver = new LocalReceiver();
            IntentFilter filter = new IntentFilter("broadcast.local.action");
            localBroadcastManager.registerReceiver(localReceiver, filter);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Returns a new instance on each call, each registering its own receiver.
     */
    public static VideoManager getVideManager(Activity context) {
        return new VideoManager(context);
    }

    /**
     * Entering full screen stores the current orientation before forcing sensor landscape, so
     * leaving can restore it; the fill-parent params are created once and reused.
     */
    private void onSwitchModeCallback(boolean state) {
        try {
            SlugLog.i(TAG, "start onSwitchMode：" + state);
            curfullScreen = state;
            if (state) {
                requestedOrientation = ctx.getRequestedOrientation();
                ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                if (fullLayoutParams == null) {
                    fullLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                }
                nativeVideoView.setLayoutParams(fullLayoutParams);
            } else {
                ctx.setRequestedOrientation(requestedOrientation);
                nativeVideoView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

    }

    /**
     * The player has ended itself, so it is only detached and dropped, with no release call as in
     * finish; the indexOfChild check skips removal when it is not a child of the decor view.
     */
    private void onViewFinishCallback() {
        try {
            SlugLog.i(TAG, "start onViewFinish");
            if (nativeVideoView != null) {
                if (decorView.indexOfChild(nativeVideoView)!=-1) {
                    decorView.removeView(nativeVideoView);
                }
                nativeVideoView=null;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

    }

    /**
     * Orientation is restored only when curfullScreen is set, that is, after the switch-mode
     * callback entered full screen.
     */
    public void finish() {
        try {
            if (nativeVideoView!=null){
                nativeVideoView.release();
                if (decorView.indexOfChild(nativeVideoView)!=-1) {
                    decorView.removeView(nativeVideoView);
                }
                nativeVideoView=null;
                if (curfullScreen) {
                    curfullScreen = false;
                    ctx.setRequestedOrientation(requestedOrientation);
                }
            }
        }catch (Exception e){
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Type 0 counts as full screen: with initFullScreen the title shows for 0 and hides otherwise,
     * and type 0 stops there. Any other type lets the sensor choose orientation, reapplies
     * embedded params unless play asked for full screen, and passes the type to the player.
     */
    public void orienChanged(int type) {
        try {
            if (nativeVideoView == null) {
                return;
            }
            SlugLog.i(TAG, "start orienChanged：" + type);
            boolean fullScreen = false;
            if (type == 0) {
                fullScreen = true;
            }
            if (initFullScreen) {
                nativeVideoView.setTitleVisible(fullScreen);
            }
            if (fullScreen) {
                return;
            }
            ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            SlugLog.i(TAG, "orienChanged: " + ctx.getRequestedOrientation());
            if (!initFullScreen) {
                nativeVideoView.setLayoutParams(layoutParams);
            }
            nativeVideoView.orienChanged(type);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public boolean play(String url, String title, int x, int y, int width, int height, boolean fullScreen) {
        try {
            SlugLog.i(TAG, "start play");
            // Set before resize, which reads it to choose MATCH_PARENT or scaled sizes.
            this.initFullScreen = fullScreen;
            // Later calls reload url and title in the existing player without resizing or touching
            // orientation.
            if (nativeVideoView == null) {
                boolean res = resize(x, y, width, height);
                if (!res) {
                    SlugLog.e(TAG, "resize false");
                    return false;
                }
                if (initFullScreen) {
                    requestedOrientation = ctx.getRequestedOrientation();
                    SlugLog.d("orienChanged3", requestedOrientation + "");
                    ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                // The drawables are static and loaded only the first time they are null.
                if (VideoPlayerView.VideoInfo.playDrawable == null) {
                    VideoPlayerView.VideoInfo.setResourceFn(ctx);
                }
                // The player holds the activity only weakly; its callbacks route mode switches and
                // its own finish back here.
                nativeVideoView = new VideoPlayerView(new WeakReference<>(ctx), url, title, initFullScreen, new VideoPlayerView.VideoPlayerCallback() {
                    @Override
                    public void onSwitchMode(boolean mode) {
                        onSwitchModeCallback(mode);
                    }

                    @Override
                    public void onViewFinish() {
                        onViewFinishCallback();
                    }
                });
                // Uses the params just built by resize, so the view starts at the requested place.
                decorView.addView(nativeVideoView, layoutParams);
                return true;
            } else {
                nativeVideoView.reload(url, title);
                return true;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return false;
    }

    public void reStart() {
        try {
            if (nativeVideoView != null) {
                nativeVideoView.start();
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Returns false only when an exception is caught, such as when viewGroup is null because no
     * such child was found.
     */
    public boolean resize(int x, int y, int width, int height) {
        try {
            int[] locationArr = new int[2];
            viewGroup.getLocationOnScreen(locationArr);
            int webViewX = locationArr[0];
            int webViewY = locationArr[1];
            SlugLog.i(TAG, "start resize," +
                    "left:" + x +
                    ";top:" + y +
                    ";width:" + width +
                    ";height:" + height
                    + "x:" + webViewX + ";y:" + webViewY);
            // Casting truncates, so width 101 at density 1.5 gives 151 px, not 151.5.
            int widthLP = initFullScreen ? RelativeLayout.LayoutParams.MATCH_PARENT : (int) (width * scale);
            int heightLP = initFullScreen ? RelativeLayout.LayoutParams.MATCH_PARENT : (int) (height * scale);
            layoutParams = new FrameLayout.LayoutParams(widthLP, heightLP);
            if (initFullScreen) {
                return true;
            }
            // Portrait example: scale 3, x 10, y 20, layout at screen (0, 210) gives left 30 and
            // top 270 plus margin; in landscape the margin goes to the left instead. The
            // constructor sets margin to 0.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.leftMargin = (int) (x * scale) + webViewX + margin;
                layoutParams.topMargin = (int) (y * scale) + webViewY;
            } else {
                layoutParams.leftMargin = (int) (x * scale) + webViewX;
                layoutParams.topMargin = (int) (y * scale) + webViewY + margin;
            }
            if (nativeVideoView == null) {
                return true;
            }
            // In full screen the new embedded params are only stored; leaving full screen applies
            // them.
            if (curfullScreen) {
                return true;
            }
            nativeVideoView.setLayoutParams(layoutParams);
            return true;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Pauses without releasing; reStart resumes the same player.
     */
    public void stop() {
        try {
            if (nativeVideoView != null) {
                nativeVideoView.pause();
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

    }

    public boolean isSupport(){
        return true;
    }


    /**
     * Acts only on intents whose curActivityName equals this activity's toString, so managers for
     * other activities ignore them. onDestroy finishes and unregisters; onBackPressed finishes but
     * stays registered; other lifecycle values do nothing. A missing extra throws inside the try
     * and is only logged.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                SlugLog.i(TAG, "start LocalReceiver onReceive");
                String action = intent.getAction();
                if (action.equals("broadcast.local.action")) {
                    String activityName = intent.getStringExtra("curActivityName");
                    SlugLog.i(TAG, "LocalReceiver curactivity:" + ctx.toString() + ";intent activity:" + activityName);
                    if (activityName.equals(ctx.toString())) {
                        String lifecycle = intent.getStringExtra("lifecycle");
                        SlugLog.i(TAG, "LocalReceiver lifecycle:" + lifecycle);
                        switch (lifecycle) {
                            case "onStop":
                                if (videoManager != null) {
                                    videoManager.stop();
                                }
                                break;
                            case "onDestroy":
                                if (videoManager != null) {
                                    videoManager.finish();
                                }
                                localBroadcastManager.unregisterReceiver(localReceiver);
                                break;
                            case "onRestart":
                                if (videoManager != null) {
                                    videoManager.reStart();
                                }
                                break;
                            case "onBackPressed":
                                if (videoManager != null) {
                                    videoManager.finish();
                                }
                                break;
                        }
                    }
                }
            } catch (Exception e) {

                SlugLog.e(TAG, e);
            }
        }
    }

}
