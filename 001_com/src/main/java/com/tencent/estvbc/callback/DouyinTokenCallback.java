/*
 * Reports a Douyin token fetch: the token on success, nothing on failure.
 */
package com.tencent.estvbc.callback;

import com.bytedance.android.openlive.broadcast.api.model.Token;

public interface DouyinTokenCallback {
    void onSuccess(Token token);

    void onFail();
}
