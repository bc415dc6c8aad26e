/*
 * Static entry point the host app calls to drive the live plugin; every call goes to the
 * TGAPluginManagerNew singleton. init turns on debug logging from the params JSON, then refuses
 * API levels outside 20..100 before connecting. Firing is guarded against repeated taps. The
 * plugin reports back to native code through callHost.
 */
package com.tencent.tga.livesdk;

import android.content.Context;
import android.os.Build;

import com.loopj.android.tgahttp.Configs.Configs;
import com.talvadex.utils.LOG;
import com.tencent.tga.livesdk.utils.NoDoubleClickUtils;
import com.tencent.tga.livesdk.utils.TGAPluginUtils;

public class TGAPluginManager {
	private static final String TAG = "TGAPluginManager";

	/**
	 * Returns false only for API levels below 20 or above 100, so API 19 is rejected while 20 and
	 * 100 are accepted; any connection failure inside the singleton is swallowed and still returns
	 * true.
	 */
	public static boolean init(String params, Context context) {
	    LOG.Debug = TGAPluginUtils.parseDebugFromJson(params);
		LOG.d(TAG, "init:" + params);
        int sdkVersion = Build.VERSION.SDK_INT;
		if(sdkVersion < 20 || sdkVersion > 100){
		    return false;
        }
		TGAPluginManagerNew.Holder.INSTANCE.init(params, context);
		return true;
	}

	public static boolean available() {
		return available(1);
	}

	/**
	 * Position 1 is the default slot that available() asks about, and firePluginTop uses slot 2.
	 */
	public static boolean available(int position) {
		boolean available = TGAPluginManagerNew.Holder.INSTANCE.available(position);
		LOG.d(TAG, "available:" + position+" is "+available);
		return available;
	}

	/**
	 * Returns false when NoDoubleClickUtils flags a repeat under the key "firePlugin"; otherwise
	 * it forwards and returns true whether or not the plugin actually launched; context is not
	 * passed on.
	 */
	public static boolean firePlugin(String info, Context context, int position) {
		LOG.e(TAG, "firePlugin:" + info + ", position:" + position);
		if (NoDoubleClickUtils.isDoubleClick("firePlugin")) {
			return false;
		}
		TGAPluginManagerNew.Holder.INSTANCE.firePlugin(info, position);
		return true;
	}
	
	public static boolean firePluginTop(String info, Context context) {
		return firePlugin(info, context, 2);
	}

	/**
	 * Forwards only when Configs.isProcess is set; either way the result is true.
	 */
	public static boolean quitLiveSdk(String info, Context context) {
		LOG.d(TAG, "quitLiveSdk info is "+info);
		if (Configs.isProcess) {
			TGAPluginManagerNew.Holder.INSTANCE.quitLiveSdk(info);
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Passes a message from the plugin back to the native host.
	 */
	public static native void callHost(int clientType, String info);

	/**
	 * Update user info in the plugin.
	 *
	 * @param info Must be a json object. Include {"greet_type":"", "nickName":""}.
	 */
	public static void updateUserInfo(String info) {
		LOG.e(TAG, "updateUserInfo : " + info);
		TGAPluginManagerNew.Holder.INSTANCE.updateUserInfo(info);
	}

	public static void updateFriendShip(String info) {
		LOG.e(TAG, "updateFriendShip:" + info);
		TGAPluginManagerNew.Holder.INSTANCE.updateFriendShip(info);
	}

	public static void updateStartParams(String info) {
		LOG.d(TAG, "updateStartParams:" + info);
		TGAPluginManagerNew.Holder.INSTANCE.updateStartParams(info);
	}

	/**
	 * Forwards an event to the plugin.
	 */
	public static void processOnEvent(String info) {
		LOG.e(TAG, "processOnEvent : " + info);
		TGAPluginManagerNew.Holder.INSTANCE.processOnEvent(info);
	}

}
