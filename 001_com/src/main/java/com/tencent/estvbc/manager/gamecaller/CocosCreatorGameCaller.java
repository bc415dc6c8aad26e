/*
 * Forwards each message to the static native callHost, passing the stored clientType as the gameId
 * argument. Any Throwable, such as a link error when the native method is not bound, is caught and
 * printed instead of reaching the caller.
 */
package com.tencent.estvbc.manager.gamecaller;

import com.tencent.estvbc.shadow.common.IGameCaller;

/**
 * @Description:  cocoscreator调用者
 */
public class CocosCreatorGameCaller implements IGameCaller {
    private final int clientType;

    public CocosCreatorGameCaller(int clientType) {
        this.clientType = clientType;
    }

    public static native void callHost(int gameId, String para);

    @Override
    public void call(String content) {
        try {
            callHost(clientType, content);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
