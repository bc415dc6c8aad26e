/*
 * Stand-in for the vendor live-broadcast SDK's bridge into its downloaded plug-in (sign-in and
 * broadcasting; not rebuilt). Sign-in answers "not logged in" unless a test's own call to signIn
 * logs a user in. Broadcasting needs the vendor's plug-in and a signed-in user: the start dialog
 * is only reported, and its callback kept so that a test can play the user's actions.
 */
package com.bytedance.android.openlive.broadcast;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.android.openlive.broadcast.api.AccountAuthCallback;
import com.bytedance.android.openlive.broadcast.api.IAccountInfoCallback;
import com.bytedance.android.openlive.broadcast.api.IBroadcastAuth;
import com.bytedance.android.openlive.broadcast.api.IBroadcastDialogCallback;
import com.bytedance.android.openlive.broadcast.api.IBroadcastLocationView;
import com.bytedance.android.openlive.broadcast.api.IBroadcastRoomCallback;
import com.bytedance.android.openlive.broadcast.api.IBroadcastViewCallback;
import com.bytedance.android.openlive.broadcast.api.ILiveOuterBroadcastView;
import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.CamType;
import com.bytedance.android.openlive.broadcast.api.model.EndLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.LiveAngle;
import com.bytedance.android.openlive.broadcast.api.model.RoomStatusResp;
import com.bytedance.android.openlive.broadcast.api.model.SendStatusResp;
import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.Token;

import java.util.Map;

public class BroadcastReflectFacade {
    private static final String TAG = "BroadcastReflectFacade";
    /** The vendor's code for a user who has not authorised the app. */
    public static final int UNAUTHORIZED = 4019002;

    private static Token sToken;
    private static AccountInfoResp sAccount;
    /** The callback of the last start dialog, for a test to play the user's actions on. */
    public static IBroadcastDialogCallback dialogCallback;

    /** Only a test's own call logs a user in. */
    public static void signIn(Token token, AccountInfoResp account) {
        sToken = token;
        sAccount = account;
    }

    private static final IBroadcastAuth AUTH = new IBroadcastAuth() {
        @Override
        public void login(Activity activity, AccountAuthCallback cb) {
            login(activity, true, true, false, cb);
        }

        @Override
        public void login(Activity activity, boolean isShowToast, boolean unauthToAuth, AccountAuthCallback cb) {
            login(activity, isShowToast, unauthToAuth, false, cb);
        }

        @Override
        public void login(Activity activity, boolean isShowToast, boolean unauthToAuth, boolean isRequestFrpApi,
                          AccountAuthCallback cb) {
            if (sToken != null) {
                cb.onSuccess();
            } else {
                cb.onFailed(UNAUTHORIZED, "not logged in");
            }
        }

        @Override
        public void quitLogin() {
            sToken = null;
            sAccount = null;
        }

        @Override
        public boolean isAuthorized() {
            return sToken != null;
        }

        @Override
        public AccountInfoResp getAccountInfo() {
            if (sAccount != null) {
                return sAccount;
            }
            AccountInfoResp resp = new AccountInfoResp();
            resp.statusCode = UNAUTHORIZED;
            resp.prompts = "not logged in";
            return resp;
        }

        @Override
        public Token getAccessToken() {
            return sToken;
        }

        @Override
        public void fetchAccountInfo(IAccountInfoCallback cb) {
            cb.onResult(getAccountInfo());
        }

        @Override
        public void refreshToken(AccountAuthCallback cb) {
            if (sToken == null) {
                cb.onFailed(UNAUTHORIZED, "not logged in");
                return;
            }
            sToken.expireAt = System.currentTimeMillis() + 24 * 3600 * 1000L;
            cb.onSuccess();
        }
    };

    private static final BroadcastApi API = new BroadcastApi();

    public static IBroadcastAuth getBroadcastAuth() {
        return AUTH;
    }

    public static BroadcastApi getBroadcastApi() {
        return API;
    }

    /** The broadcasting calls of the vendor's plug-in; with the plug-in absent they do nothing. */
    public static class BroadcastApi {
        public void startGameBroadcastWithDialog(Activity activity, Map<String, String> extra, IBroadcastDialogCallback cb) {
            if (sToken == null) {
                cb.onError(UNAUTHORIZED, "not logged in");
                return;
            }
            Log.i(TAG, "start dialog shown on " + activity + " with " + extra);
            dialogCallback = cb;
        }

        public void startGameBroadcastWithDialog(Activity activity, IBroadcastDialogCallback cb) {
            startGameBroadcastWithDialog(activity, null, cb);
        }

        public void startBroadcastWithDialog(Activity activity, LiveAngle angle, CamType cam, IBroadcastDialogCallback cb) {
            startGameBroadcastWithDialog(activity, null, cb);
        }

        public void startBroadcastWithDialog(Activity activity, Map<String, String> extra, LiveAngle angle, CamType cam,
                                             IBroadcastDialogCallback cb) {
            startGameBroadcastWithDialog(activity, extra, cb);
        }

        public EndLiveResp turnOffBroadcast(String roomId) {
            EndLiveResp resp = new EndLiveResp();
            resp.statusCode = sToken == null ? UNAUTHORIZED : -1;
            resp.prompts = sToken == null ? "not logged in" : "no live room " + roomId;
            return resp;
        }

        public void startBroadcastPage(Activity activity, LiveAngle angle, CamType cam, IBroadcastRoomCallback cb) {
        }

        public StartLiveResp startBroadcast(LiveAngle angle, CamType cam) {
            return null;
        }

        public RoomStatusResp getRoomStatus(String roomId) {
            return null;
        }

        public SendStatusResp pauseBroadcast(String roomId) {
            return null;
        }

        public SendStatusResp resumeBroadcast(String roomId) {
            return null;
        }

        public IBroadcastLocationView getBroadcastLocationView() {
            return null;
        }

        public void initBroadcastLocationView(Activity activity, Bundle args) {
        }

        public void exitBroadcastView() {
        }

        public ILiveOuterBroadcastView createBroadcastView(Activity activity, LiveAngle angle, CamType cam,
                                                           IBroadcastViewCallback cb) {
            return null;
        }

        public void showBroadcastViewBg(Boolean isShow) {
        }

        public void showBroadcastView() {
        }
    }
}
