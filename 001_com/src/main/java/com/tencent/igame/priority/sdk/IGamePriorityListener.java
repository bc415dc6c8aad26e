/*
 * Callback for a priority request. notifyResult calls onGetToken when the code is 0, passing empty
 * strings for a missing token or authUrl, and calls onFailed otherwise.
 */
package com.tencent.igame.priority.sdk;

public interface IGamePriorityListener {

	/**
	 * onGetToken 当设备准入成功时调用，返回获取的token、有效期、授权地址
	 * @param deviceId 安全设备号
	 * @param token    token码
	 * @param expire   token过期时间
	 * @param authUrl  授权地址，为空时传入空字符串
	 */
	void onGetToken(String deviceId, String token, int expire, String authUrl);

	/**
	 * onFailed 准入失败回调
	 * @param errCode 错误码
	 * @param errMsg 错误描述
	 */
	void onFailed(int errCode, String errMsg);
}
