package com.tencent.igame.priority.sdk.net.request;

import android.content.Context;

import com.tencent.igame.priority.sdk.net.HttpClient2;
import com.tencent.igame.priority.sdk.net.response.BaseResponse;

/**
 * The HTTP transport for the report and config requests, whose replies are BaseResponse.
 */
public abstract class BaseRequest extends HttpClient2<BaseResponse> {
    public BaseRequest(Context context) {
        super(context);
    }
}
