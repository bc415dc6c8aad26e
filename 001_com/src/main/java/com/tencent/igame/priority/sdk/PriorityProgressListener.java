package com.tencent.igame.priority.sdk;

/**
 * 进度监听接口
 */
public interface PriorityProgressListener {

	/**
	 * 进度回调
	 * @param msg 描述
	 */
	void onProgress(String msg);
}
