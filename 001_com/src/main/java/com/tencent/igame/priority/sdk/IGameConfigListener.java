/*
 * Callback that receives a config request's outcome: error code, message, re-auth and re-bind
 * flags, and user id.
 */
package com.tencent.igame.priority.sdk;

public interface IGameConfigListener {

    /**
     * getConfigInfo回调接口
     *
     * @param errCode 错误码
     * @param errMsg 错误消息
     */
    void onGetConfigInfo(int errCode, String errMsg, boolean isNeedReAuth, boolean isNeedReBind, String userId);
}
