/*
 * Static entry points for callers such as Unity. Each call posts a Bridge*Task to a Handler on the
 * main Looper and returns at once. Tasks posted from one thread run on the main thread in the
 * order they were posted, so a task posted after init's task runs after it. Results come back
 * later through the listeners or the Unity object, never as return values. The static fields hold
 * one shared value per process.
 */
package com.tencent.igame.priority.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.igame.priority.sdk.util.SdkLog;

public class PrivilegeSDKBridge {
	/**
	 * One instance and one context shared by every caller; init writes appContext on the calling
	 * thread before its task is posted.
	 */
	static IGamePriority sdkInstance;
	static Context appContext;

	//********** SDK Interface Start *************

	public static String getSDKEdition() {
		return IGamePriority.getSDKEdition();
	}

	public static void logInfo(String text) {
		SdkLog.logInfo(text);
	}

	/**
	 * 初始化SDK
	 */
	public static void init(Context context, int sdkVersion) {
		if (context != null) {
			// The application context is kept instead of the caller's, so an Activity passed in is
			// not retained here.
			appContext = context.getApplicationContext();

			new Handler(Looper.getMainLooper()).post(
					new BridgeInitTask(sdkVersion));
		} else {
			// With a null context, no init task is posted.
			logInfo("Privilege SDK Init Context Is Null");
		}
	}

	/**
	 * 更改日志的开关状态
	 * @param isDebug 控制状态
	 */
	public static void setDebuggable(boolean isDebug) {
		new Handler(Looper.getMainLooper()).post(
				new BridgeSetDebuggableTask(isDebug));
	}

	/**
	 * 更改测试接口的开关状态
	 * @param isTest 控制状态
	 */
	public static void useTestServer(boolean isTest) {
		new Handler(Looper.getMainLooper()).post(
				new BridgeUseTestServerTask(isTest));
	}

	/**
	 * 设置用户的 openId 和应用信息
	 *
	 * @param openId         openId
	 * @param gameId         gameId
	 * @param accessToken    accessToken
	 * @param platToken      platToken
	 */
	public static void setUserInfo(String openId, int gameId, String accessToken,
								   String platToken) {
		new Handler(Looper.getMainLooper()).post(
				new BridgeSetUserInfoTask(openId,
						gameId, accessToken, platToken));
	}

	/**
	 * 设置用户位置
	 *
	 * @param latitude  纬度
	 * @param longitude 经度
	 */
	public static void setUserLocation(double latitude, double longitude) {
		new Handler(Looper.getMainLooper()).post(
				new BridgeSetUserLocationTask(latitude, longitude));
	}

	/**
	 * 设置监听器
	 *
	 * @param listener 设置的回调监听
	 */
	public static void setListener(IGamePriorityListener listener) {
		new Handler(Looper.getMainLooper()).post(new BridgeSetListenerTask(
				listener));
	}

	/**
	 * 设置进度监听器
	 *
	 * @param listener 设置进度监听器
	 */
	public static void setProgressListener(PriorityProgressListener listener) {
		new Handler(Looper.getMainLooper()).post(new BridgeSetProgressListenerTask(
				listener));
	}

	/**
	 * (用于Unity3d调用) 设置接收结果的物体信息
	 *
	 * @param objectName 设置的unity3d加载object名称
	 * @param methodName 接收message的method名称
	 */
	public static void setLoadGameObject(String objectName, String methodName) {
		new Handler(Looper.getMainLooper()).post(
				new BridgeSetLoadGameObjectTask(objectName,
						methodName));

	}

	/**
	 * 获取游戏安全设备信息
	 * <p>
	 * 调用结果通过 { 回调 # IGamePriorityListener.onGetToken(String,
	 * String, int, String) } 返回
	 * <p>
	 * 使用前请配置监听事件，使用 { 接口 # setListener(IGamePriorityListener) 或
	 * 接口 # setLoadGameObject(String,String) }.
	 */
	public static void askPriority() {
		// Only queues the request; nothing is reported back through a return value.
		new Handler(Looper.getMainLooper()).post(new BridgeAskPriorityTask());
	}

	/**
	 * 为可疑用户正常解锁设备
	 */
	public static void askUnlockSuspectedAccount() {
		new Handler(Looper.getMainLooper()).post(
				new BridgeAskUnlockTask());
	}

	/**
	 * 清理设备上存储的数据
	 */
	public static void clearData() {
		new Handler(Looper.getMainLooper()).post(
				new BridgeClearDataTask());
	}

	/**
	 * 上报应用日志信息
	 *
	 * @param info 需要记录的信息
	 */
	public static void logAppInfo(String info) {
		new Handler(Looper.getMainLooper()).post(
				new BridgeLogAppInfoTask(info));
	}

	/**
	 * 上报自定义事件
	 *
	 * @param key  Key
	 * @param data 数据
	 */
	public static void reportEvent(String key, String data) {
		new Handler(Looper.getMainLooper()).post(
				new BridgeReportEventTask(key, data));
	}

	/**
	 * getConfigInfo
	 *
	 * @param type          拉取配置文件类型
	 * @param userId        userId
	 * @param userToken     userToken
	 * @param areaId        大区id
	 * @param partitionPlat 用户平台
	 */
	public static void requestConfig(String type, String userId, String userToken, String areaId, int partitionPlat) {
		// Takes no listener, unlike IGamePriority.requestConfig.
		new Handler(Looper.getMainLooper()).post(new BridgeRequestConfigTask(
				type, userId, userToken, areaId, partitionPlat));
	}

}
