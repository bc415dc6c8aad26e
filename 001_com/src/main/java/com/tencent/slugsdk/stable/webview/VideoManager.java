/*
 * Places a VideoPlayerView over the activity's decor view at a box given in density-independent
 * units relative to the SlugLayout's on-screen view, and switches it between that box and full
 * screen by changing layout params and requested orientation. The constructor registers a local
 * broadcast receiver, so activity lifecycle events for this activity reach the player as pause,
 * restart or finish. play must come before the other calls have any effect: it runs resize to
 * build the windowed layout params, then creates and attaches the player. After that, resize,
 * orienChanged, stop, reStart and finish act on that one player.
 */
package com.tencent.slugsdk.stable.webview;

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

import com.tencent.slugsdk.newest.webview.SlugLayout;
import com.tencent.slugsdk.util.SlugLog;

import java.lang.ref.WeakReference;

public class VideoManager{
	private final static String TAG = "VideoManager";
	private Activity ctx;
	private SlugLayout viewGroup;
	private FrameLayout.LayoutParams layoutParams;
	private FrameLayout.LayoutParams fullLayoutParams;
	/**
	 * Holds the mode requested by the latest play call and decides how resize sizes the view;
	 * curfullScreen below instead tracks the player's own switches reported through onSwitchMode.
	 */
	private boolean initFullScreen;
	private boolean curfullScreen;
	private ViewGroup decorView;
	private VideoPlayerView nativeVideoView = null;
	/**
	 * Orientation saved before landscape is forced, restored when leaving full screen or in
	 * finish.
	 */
	private int requestedOrientation;
	private LocalReceiver localReceiver;
	private LocalBroadcastManager localBroadcastManager;
	private float scale;
	/**
	 * Extra pixel offset added in resize along the axis that matches the current orientation; the
	 * constructor sets it to 0 and nothing in this class changes it.
	 */
	private int margin;
	/**
	 * Self reference that the inner LocalReceiver dispatches lifecycle events to.
	 */
	private VideoManager videoManager = this;
	
	/**
	 * client is only logged. Any failure is logged and leaves the manager partly set up, for
	 * example without a registered receiver.
	 */
	public VideoManager(Activity ctx, SlugLayout viewGroup,int client) {
		try {
			SlugLog.i(TAG,"init VideoManager margin:" + client);
			this.ctx = ctx;
			this.viewGroup = viewGroup;
			margin = 0;
			decorView = (ViewGroup) ctx.getWindow().getDecorView();   
			scale = ctx.getResources().getDisplayMetrics().density;	
			//注册本地广播
			attachBroadCastReceiver();
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}
	
	//接收广播
	private void attachBroadCastReceiver(){
		try {
			SlugLog.i(TAG,"start attachBroadCastReceiver");
			localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
			 localReceiver = new LocalReceiver();
			 IntentFilter filter = new IntentFilter();
			 // Only this action is delivered; the receiver stays registered until an onDestroy
			 // broadcast for this activity arrives.
			 filter.addAction("broadcast.local.action");
			 localBroadcastManager.registerReceiver(localReceiver, filter);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}
	public static VideoManager getVideManager(Activity ctx,SlugLayout viewGroup,int client){
		return new VideoManager(ctx, viewGroup,client);
	}
	//切换全屏、竖屏时的回调
	private void onSwitchModeCallback(boolean fullScreen){
		try {
			SlugLog.i(TAG,"start onSwitchMode：" + fullScreen);
			curfullScreen = fullScreen;
			if(fullScreen == true){
				// Saved first so that leaving full screen can restore the orientation the activity
				// had.
				requestedOrientation = ctx.getRequestedOrientation();
				ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);	
				if(fullLayoutParams == null){
					fullLayoutParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				}
				nativeVideoView.setLayoutParams(fullLayoutParams);	
			}else{
				// Goes back to the windowed params last computed by resize.
				ctx.setRequestedOrientation(requestedOrientation);	
				nativeVideoView.setLayoutParams(layoutParams);	
				
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}	

	/**
	 * VideoPlayerView 控件销毁时的回调
	 */
	private void onViewFinishCallback() {
		try {
			SlugLog.i(TAG,"start onViewFinish");
			if (null != nativeVideoView) {
				if (decorView.indexOfChild(nativeVideoView) != -1) {
					decorView.removeView(nativeVideoView);
				}
				nativeVideoView = null;
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);

		}
	}
	
	public void finish() {
		try {
			if (null != nativeVideoView) {
				nativeVideoView.release();
				if (decorView.indexOfChild(nativeVideoView) != -1) {
					decorView.removeView(nativeVideoView);
				}
				nativeVideoView = null;
				// Orientation is restored only when the player reports full screen, because only
				// onSwitchModeCallback changed it in that case.
				if (curfullScreen) {
					curfullScreen = false;
					ctx.setRequestedOrientation(requestedOrientation);
				}
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}

	//横竖屏切换时调用（方向，全屏取消锁定，竖屏时将控件全屏时取消锁定禁止旋转）
	public void orienChanged(int screenOrien) {
		try {
			if (nativeVideoView == null) {
				return;
			}
			SlugLog.i(TAG,"start orienChanged："+screenOrien);
			// A value of 0 counts as the full-screen orientation. With initFullScreen the title
			// shows only then, and the method returns before unlocking rotation. Any other value,
			// such as 1 with a windowed start, unlocks to sensor rotation, reapplies the windowed
			// params and forwards the value to the player.
			boolean fullOrien = (screenOrien == 0);		
			if(initFullScreen){
				nativeVideoView.setTitleVisible(fullOrien);
			}
			if (fullOrien) {
				return;
			}	
			ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			SlugLog.i(TAG, "orienChanged: " + ctx.getRequestedOrientation());
			if(!initFullScreen){
				nativeVideoView.setLayoutParams(layoutParams);
			}
			nativeVideoView.orienChanged(screenOrien);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}


	public boolean play(String url, String title, int left, int top, int width,
			int height, boolean isFullScreen) {
	 
		try {
			SlugLog.i(TAG,"start play");
			// Stored before resize because resize reads it to choose between match-parent and the
			// scaled box.
			initFullScreen = isFullScreen;
			if (nativeVideoView == null) {
				// 设置大小和位置
				if (!resize(left, top, width, height)) {
					SlugLog.e(TAG,"resize false");
					return false;
				}

				// 判断是否全屏
				if (initFullScreen) {
					requestedOrientation = ctx.getRequestedOrientation();
					SlugLog.d("orienChanged3", requestedOrientation + "");
					ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}

				// Player drawables are loaded once into static fields shared by all players.
				if (VideoPlayerView.VideoInfo.playDrawable == null) {
					VideoPlayerView.VideoInfo.setResourceFn(ctx);
				}

				// The activity is passed through a weak reference; the callbacks send mode
				// switches and view teardown back into this manager.
				nativeVideoView = new VideoPlayerView(new WeakReference<Activity>(ctx),
						url, title, initFullScreen,
						new VideoPlayerView.VideoPlayerCallback() {

							@Override
							public void onSwitchMode(boolean isFull) {
								onSwitchModeCallback(isFull);
							}

							@Override
							public void onViewFinish() {
								onViewFinishCallback();
							}
						});
				decorView.addView(nativeVideoView, layoutParams);
				return true;
			}else{
				// With a player already attached, only url and title change; the position and size
				// arguments are ignored.
				nativeVideoView.reload(url,title);
				return true;
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
			return false;
		}

	}

	
	public void  reStart(){
		try {
			if (null != nativeVideoView) {
				nativeVideoView.start();
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}
	
	
	public boolean resize(int left, int top, int width, int height) {
		try {
			int[] xy = new int[2];
			 // Offsets are measured from the SlugLayout's view on screen, given in dp and scaled
			 // by the display density.
			 viewGroup.getView().getLocationOnScreen(xy);		 
			int x = xy[0];
			int y = xy[1];	
			SlugLog.i(TAG, "start resize"+",left:"+left+";top:"+top+";width:"+width+";height:"+height+
					"x:"+x+";y:"+y);
			int widthInPix = 0, heightInPix = 0, leftInPix, topInPix;
			if (initFullScreen) {
				widthInPix = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				widthInPix = (int) (width * scale);
			}
			if (initFullScreen) {
				heightInPix = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				heightInPix = (int) (height * scale);
			}
			layoutParams = new FrameLayout.LayoutParams(widthInPix,
					heightInPix);
			if (initFullScreen) {
				return true;
			}
			if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Example: with scale 3.0, left 10, top 20 and the view at (0, 150) in portrait,
				// the margins are 30 and 60+150=210; a width of 100 and height of 60 give 300 by
				// 180 pixels.
				leftInPix = (int) (left * scale)+x+margin;
				topInPix = (int) (top * scale)+y;
			} else {
				leftInPix = (int) (left * scale)+x;
				topInPix = (int) (top * scale)+y+margin;
			}
			layoutParams.leftMargin = leftInPix;
			layoutParams.topMargin = topInPix;

			// Without a player the params are only stored for play's addView; in full screen they
			// are kept for onSwitchModeCallback to restore later.
			if (null == nativeVideoView) {
				return true;
			}
			if (curfullScreen) {
				return true;
			}
			nativeVideoView.setLayoutParams(layoutParams);
			
			return true;
		} catch (Exception e) {
			SlugLog.e(TAG, e);
			return false;
		}
	}
	
	public void stop() {
		try {
			if (null != nativeVideoView) {
				nativeVideoView.pause();
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}

	
	public boolean isSupport() {	
			return true;
	}
	
	// 定义广播接收器  
    private class LocalReceiver extends BroadcastReceiver{ 
        @Override  
        public void onReceive(Context context, Intent intent) {  
            try {
				SlugLog.i(TAG, "start LocalReceiver onReceive");					
				if(intent.getAction().equals("broadcast.local.action")){			
					String curactivity = intent.getStringExtra("curActivityName");
					SlugLog.i(TAG, "LocalReceiver curactivity:"+ctx.toString()+";intent activity:"+curactivity);
					// Broadcasts for other activities are ignored by comparing against
					// ctx.toString(); a missing extra throws here and is caught below.
					if(!curactivity.equals(ctx.toString())){
						return;
					}
					String lifeCycle = intent.getStringExtra("lifecycle");
					SlugLog.i(TAG, "LocalReceiver lifecycle:"+lifeCycle);
					// onStop pauses, onRestart resumes, and both onBackPressed and onDestroy
					// release and detach the player.
					switch (lifeCycle) {
					case "onStop":
						if(videoManager != null){
							videoManager.stop();
						}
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
						break;
					case "onDestroy":
						if(videoManager != null){
							videoManager.finish();
						}
						//取消广播接收器
						localBroadcastManager.unregisterReceiver(localReceiver);
						break;
						
					default:
						break;
					}
				}		
			} catch (Exception e) {
			    SlugLog.e(TAG, e);
			}
        }  
    }  
}
