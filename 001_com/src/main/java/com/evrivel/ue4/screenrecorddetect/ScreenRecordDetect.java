/*
 * Treats any display being added or removed as screen recording starting or finishing, and reports
 * it to one registered callback. Both start and stop post their work to the main looper, so
 * registration, the shared static callback and listener events all run on the main thread. The
 * static callback also marks the detector as running: start is ignored until stop clears it.
 */
package com.evrivel.ue4.screenrecorddetect;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ScreenRecordDetect {
	public interface ScreenRecordCallback{
		public void onScreenRecordStart();
		public void onScreenRecordFinish();
	}
	private static final String TAG = "ScreenRecord";

	/**
	 * Shared by start, stop and registerDisplayListener, so all state changes and callbacks run on
	 * the main thread.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private static Context sApplicationContext = null;
	private static ScreenRecordCallback sCallback;
	
	/**
	 * A single static instance lets stop unregister exactly the listener that start registered.
	 */
	private static final DisplayManager.DisplayListener sDisplayListener = new DisplayManager.DisplayListener() {
		@Override
		public void onDisplayAdded(int displayId){
			Log.d(TAG , "onDisplayAdded displayId:"+displayId);
			if (ScreenRecordDetect.sCallback == null){
                Log.w(TAG , "onDisplayAdded sCallback is null");
				return;
			}
			// Each added display fires a start, with no counting, so two added displays give two
			// onScreenRecordStart calls.
			ScreenRecordDetect.sCallback.onScreenRecordStart();
		}

		@Override
		public void onDisplayChanged (int displayId){
			Log.d(TAG , "onDisplayChanged displayId:"+displayId);
		}
		@Override
		public void onDisplayRemoved(int displayId){
			Log.d(TAG , "onDisplayRemoved displayId:"+displayId);
			if (ScreenRecordDetect.sCallback == null){
                Log.w(TAG , "onDisplayRemoved sCallback is null");
				return;
			}
			ScreenRecordDetect.sCallback.onScreenRecordFinish();
		}
	};

	public static void start(final Context context, final ScreenRecordCallback callback){
		// The checks run later on the main thread, so start returns before registering and a bad
		// argument only logs a warning.
		sMainHandler.post(new Runnable() {
			@Override
			public void run(){
				if (context == null){
                    Log.w(TAG , "start context is null");
					return;
				}
				if (callback == null){
                    Log.w(TAG , "start callback is null");
					return;
				}
				// A non-null callback means a listener is already registered, so a second start
				// before stop is ignored.
				if (ScreenRecordDetect.sCallback != null){
                    Log.w(TAG , "ScreenRecordDetect has already start, please stop first");
					return;
				}

				DisplayManager displayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
				if (displayManager == null){
                    Log.w(TAG , "start displayManager is null");
					return;
				}
				if (ScreenRecordDetect.sApplicationContext == null){
					ScreenRecordDetect.sApplicationContext = context.getApplicationContext();
				}
				ScreenRecordDetect.sCallback = callback;
				displayManager.registerDisplayListener(ScreenRecordDetect.sDisplayListener, ScreenRecordDetect.sMainHandler);
               Log.d(TAG , "start success");
			}
		});
	}
	
	public static void stop(final Context context){
		sMainHandler.post(new Runnable() {
			@Override
			public void run(){
				if (context == null){
                    Log.w(TAG , "stop context is null");
					return;
				}
				if (ScreenRecordDetect.sCallback == null){
                    Log.w(TAG , "ScreenRecordDetect please start first");
					return;
				}
				// The DisplayManager comes from the context passed here, which may differ from the
				// one given to start.
				DisplayManager displayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
				if (displayManager == null){
                    Log.w(TAG , "stop displayManager is null");
					return;
				}
				displayManager.unregisterDisplayListener(ScreenRecordDetect.sDisplayListener);
				// allow a later start() to register again
				ScreenRecordDetect.sCallback = null;
                Log.d(TAG , "stop success");
			}
		});
	}
}
