/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): a type of its public API.
 */
package com.bytedance.android.openlive.broadcast.api;

import android.app.Activity;

import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.Token;

public interface IBroadcastAuth {
    void login(Activity activity, AccountAuthCallback cb);

    void login(Activity activity, boolean isShowToast, boolean unauthToAuth, AccountAuthCallback cb);

    void login(Activity activity, boolean isShowToast, boolean unauthToAuth, boolean isRequestFrpApi, AccountAuthCallback cb);

    void quitLogin();

    boolean isAuthorized();

    AccountInfoResp getAccountInfo();

    Token getAccessToken();

    void fetchAccountInfo(IAccountInfoCallback cb);

    void refreshToken(AccountAuthCallback cb);
}
