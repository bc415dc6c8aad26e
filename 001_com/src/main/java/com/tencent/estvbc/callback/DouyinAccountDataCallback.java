/*
 * Reports a combined Douyin token-and-account fetch: both results on success, nothing on failure.
 */
package com.tencent.estvbc.callback;

import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.Token;

public interface DouyinAccountDataCallback {
    void onSuccess(Token token, AccountInfoResp infoResp);

    void onFail();
}
