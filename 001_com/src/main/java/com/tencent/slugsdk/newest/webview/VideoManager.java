/*
 * Embeds a native video player view in an activity's window decor at a caller-given rectangle, and
 * handles switching between that embedded layout and full-screen landscape. play creates the view
 * on first use, with geometry computed by resize; later calls only reload it. Callbacks from the
 * player drive the full-screen switching and removal of the view. A local broadcast receiver keyed
 * to the owning activity's toString() value pauses, resumes or tears down playback as that
 * activity's lifecycle events arrive.
 */
package com.tencent.slugsdk.newest.webview;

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

import com.tencent.slugsdk.minprogram.VideoPlayerView;
import com.tencent.slugsdk.util.SlugLog;

import java.lang.ref.WeakReference;

public class VideoManager {
	private static final String TAG = "VideoManager";
	/**
	 * Set only by the player's switch-mode callback and cleared by finish; it tells resize to
	 * leave the full-screen layout alone and tells finish whether an orientation must be restored.
	 */
	private boolean curfullScreen;
	private FrameLayout.LayoutParams layoutParams;
	private FrameLayout.LayoutParams fullLayoutParams;
	private VideoPlayerView nativeVideoView = null;
	private Activity ctx;
	private SlugLayout viewGroup;
	/**
	 * Orientation saved just before forcing landscape, so it can be put back on leaving full
	 * screen or on finish.
	 */
	private int requestedOrientation;
	/**
	 * Display density used to turn caller units into pixels; for example, width 160 at density 3.0
	 * becomes 480 px.
	 */
	private float scale;
	private int margin;
	private boolean initFullScreen;
	private ViewGroup decorView;
	private VideoManager videoManager = this;
	private LocalBroadcastManager localBroadcastManager;
	private LocalReceiver localReceiver;

	/**
	 * Acts only when curActivityName equals ctx.toString(), so lifecycle broadcasts from other
	 * activities are ignored; a missing extra throws and is only logged by the catch.
	 */
	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				SlugLog.i(TAG, "start LocalReceiver onReceive");
				if(intent.getAction().equals("broadcast.local.action")){
					String intentActivity = intent.getStringExtra("curActivityName");
					SlugLog.i(TAG, "LocalReceiver curactivity:"+ctx.toString()+";intent activity:"+intentActivity);
					if(intentActivity.equals(ctx.toString())){
						String lifecycle = intent.getStringExtra("lifecycle");
						SlugLog.i(TAG, "LocalReceiver lifecycle:"+lifecycle);
						switch (lifecycle){
							case "onStop":
								if(videoManager != null){
									videoManager.stop();
								}
								break;
							case "onDestroy":
								if(videoManager != null){
									videoManager.finish();
								}
								// After onDestroy no further broadcasts are wanted, so this
								// instance drops its own registration.
								localBroadcastManager.unregisterReceiver(localReceiver);
								break;
							case "onRestart":
								if(videoManager != null){
									videoManager.reStart();
								}
								break;
							case "onBackPressed":
								if(videoManager != null){
									videoManager.finish();
								}
							default:
								break;
						}
					}
				}
			}catch(Exception e){
				SlugLog.e(TAG, e);
			}
		}
	}

	/**
	 * Looks up the decor view and density up front; if either lookup fails, the error is only
	 * logged and later calls fail inside their own catch blocks.
	 */
	public VideoManager(Activity context, SlugLayout viewGroup, int margin){
		try{
			SlugLog.i(TAG, "init VideoManager margin:" + margin);
			this.ctx = context;
			this.viewGroup = viewGroup;
			this.margin = 0;
			decorView = (ViewGroup) ctx.getWindow().getDecorView();
			scale = ctx.getResources().getDisplayMetrics().density;
			attachBroadCastReceiver();
		}catch(Exception e){
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * Registered for the lifetime of this manager; it is removed only when a matching onDestroy
	 * broadcast arrives.
	 */
	private void attachBroadCastReceiver() {
		try{
			SlugLog.i(TAG, "start attachBroadCastReceiver");
			//1.获取localBroadcastManager实例
			localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
			//2.创建广播接收者
			localReceiver = new LocalReceiver();
			//3.创建IntentFilter
			IntentFilter intent = new IntentFilter("broadcast.local.action");
			//4.动态注册广播接收者
			localBroadcastManager.registerReceiver(localReceiver, intent);
		}catch (Exception e){
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * Returns a new instance on each call, and each instance registers its own receiver.
	 */
	public static VideoManager getVideManager(Activity ctx, SlugLayout viewGroup, int margin)
	{
		return new VideoManager(ctx, viewGroup, margin);
	}

	public boolean isSupport()
	{
		return true;
	}

	/**
	 * Entering full screen saves the current orientation, forces sensor landscape and applies
	 * MATCH_PARENT params, which are built once and reused. Leaving restores both the orientation
	 * and the embedded params last computed by resize.
	 */
	private void onSwitchModeCallback(boolean fullScreen){
		try{
			SlugLog.i(TAG, "start onSwitchMode："+fullScreen);
			curfullScreen = fullScreen;
			if(!fullScreen){
				ctx.setRequestedOrientation(requestedOrientation);
				nativeVideoView.setLayoutParams(layoutParams);
			}else{
				requestedOrientation = ctx.getRequestedOrientation();
				ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				if(fullLayoutParams == null){
					fullLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				}
				nativeVideoView.setLayoutParams(fullLayoutParams);
			}
		}catch (Exception e){
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * Detaches and forgets the view without calling release, unlike finish; a later play then
	 * builds a fresh view.
	 */
	private void onViewFinishCallback(){
		try{
			SlugLog.i(TAG, "start onViewFinish");
			if(nativeVideoView != null){
				if(decorView.indexOfChild(nativeVideoView) != -1){
					decorView.removeView(nativeVideoView);
				}
				nativeVideoView = null;
			}
		}catch (Exception e){
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * Releases the player before detaching it, and restores the saved orientation only when the
	 * view was in full screen.
	 */
	public void finish()
	{
		try{
			if(nativeVideoView != null){
				nativeVideoView.release();
				if(decorView.indexOfChild(nativeVideoView) != -1){
					decorView.removeView(nativeVideoView);
				}
				nativeVideoView = null;
				if(curfullScreen){
					curfullScreen = false;
					ctx.setRequestedOrientation(requestedOrientation);
				}
			}
		}catch(Exception e){
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * An orien of 0 only updates title visibility and returns. Any other value unlocks rotation to
	 * the sensor, reapplies the embedded layout unless playback began in full screen, and forwards
	 * the value to the player.
	 */
	public void orienChanged(int orien){
		try{
			if(nativeVideoView == null)
				return;
			SlugLog.i(TAG, "start orienChanged："+orien);
			boolean titleVisible = orien == 0;
			if(initFullScreen) nativeVideoView.setTitleVisible(titleVisible);
			if(titleVisible) return;
			ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			SlugLog.i(TAG, "orienChanged: "+ ctx.getRequestedOrientation());
			if(!initFullScreen) nativeVideoView.setLayoutParams(layoutParams);
			nativeVideoView.orienChanged(orien);
		}catch (Exception e){
			SlugLog.e(TAG, e);
		}
	}

	public boolean play(String url, String title, int left, int top, int width, int height, boolean initFullScreen){
		try{
			SlugLog.i(TAG, "start play");
			this.initFullScreen = initFullScreen;
			if(nativeVideoView == null){
				// resize must run before addView because it builds the layoutParams used there.
				if(!resize(left, top, width, height)){
					SlugLog.e(TAG, "resize false");
					return false;
				}
				if(this.initFullScreen){
					requestedOrientation = ctx.getRequestedOrientation();
					SlugLog.d("orienChanged3", requestedOrientation+"");
					ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
                // The drawables are held statically, so they are loaded only once, on the first
                // play.
                if(VideoPlayerView.VideoInfo.playDrawable == null)
                    VideoPlayerView.VideoInfo.setResourceFn(ctx);
				nativeVideoView = new VideoPlayerView(new WeakReference<Activity>(ctx), url, title, this.initFullScreen, new VideoPlayerView.VideoPlayerCallback(){
					@Override
					public void onSwitchMode(boolean fullScreen) {
						onSwitchModeCallback(fullScreen);
					}

					@Override
					public void onViewFinish() {
						onViewFinishCallback();
					}
				});
				decorView.addView(nativeVideoView, layoutParams);
			}else{
				// Reuses the existing view, so the geometry arguments are ignored here.
				nativeVideoView.reload(url, title);
			}

		}catch(Exception e){
			SlugLog.e(TAG, e);
			return false;
		}
		return true;
	}

	public void reStart(){
		try{
			if(nativeVideoView != null){
				nativeVideoView.start();
			}
		}catch (Exception e){
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * Converts the rectangle to pixels; for example, left 10, top 20, width 160, height 90 at
	 * density 3.0 gives a 480x270 view at (30, 60). With initFullScreen set, it uses MATCH_PARENT
	 * and no margins. New params are applied at once only when a view exists and is not in full
	 * screen; otherwise they are kept for the next addView or for leaving full screen.
	 */
	public boolean resize(int left, int top, int width, int height){
		try{
			SlugLog.i(TAG, "start resize,left:"+left+";top:"+top+";width:"+width+";height:"+height);
			int param_width;
			int param_height;
			if(initFullScreen){
				param_width = FrameLayout.LayoutParams.MATCH_PARENT;
			}else{
				param_width = (int)(width * scale);
			}
			if(initFullScreen){
				param_height = FrameLayout.LayoutParams.MATCH_PARENT;
			}else{
				param_height = (int)(height * scale);
			}
			layoutParams = new FrameLayout.LayoutParams(param_width, param_height);
			if(initFullScreen){
				return true;
			}
			// the margin offset goes on the left in landscape and on top in portrait
			if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				layoutParams.leftMargin = (int)(left * scale) + margin;
				layoutParams.topMargin = (int)(top * scale);
			}else{
				layoutParams.leftMargin = (int)(left * scale);
				layoutParams.topMargin = (int)(top * scale) + margin;
			}
			if(nativeVideoView == null){
				return true;
			}
			if(curfullScreen){
				return true;
			}
			nativeVideoView.setLayoutParams(layoutParams);
		}catch(Exception e){
			SlugLog.e(TAG, e);
			return false;
		}
		return true;
	}

	/**
	 * Pauses rather than releases, so reStart can resume the same view after onRestart.
	 */
	public void stop()
	{
		try {
			if(nativeVideoView != null){
				nativeVideoView.pause();
			}
		}catch(Exception e) {
			SlugLog.e(TAG, e);
		}
	}

}
