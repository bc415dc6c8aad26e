/*
 * Empty concrete request subclass that callMidasInit fills and passes to APMidasPayAPI.init.
 */
package com.tencent.tga.livesdk;

import com.tencent.midas.api.request.APMidasBaseRequest;

public class MidasInitRequest extends APMidasBaseRequest{
    public MidasInitRequest(){
    }
}
