/*
 * Bare Midas base request type that callMidasInit uses to initialise the SDK.
 */
package com.tencent.tga.livesdk.utils;

import com.tencent.midas.api.request.APMidasBaseRequest;

/**
 * 米大师单独初始化使用的请求
 */
public class MidasInitRequest  extends APMidasBaseRequest{

    public MidasInitRequest() {
        super();
    }
}
