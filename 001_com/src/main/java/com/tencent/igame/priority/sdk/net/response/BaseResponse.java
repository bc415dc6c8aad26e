package com.tencent.igame.priority.sdk.net.response;

import com.tencent.igame.priority.sdk.model.ResponseInfo;

/**
 * The report and config replies: a code and a message, as ResponseInfo holds them.
 */
public class BaseResponse extends ResponseInfo {
}
