/*
 * Opens an in-game page from a URL: it checks the required IDs, gets an encoded URL and the
 * player's login details from whichever login API can be reached, and starts a mini-program
 * activity or a web activity with all of it in the Intent extras. The login classes are reached
 * only by reflection, tried in a fixed order: the v3 API, then the v5 API, then the same v5 API
 * under the com.syrotro package. The first attempt that completes ends the search. Two small
 * wrappers start and stop the SDK service, and a shorter overload fills the optional arguments
 * with defaults. Every public method catches and logs its own exceptions, so a caller never
 * receives one.
 */
package com.tencent.slugsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.tencent.slugsdk.config.SlugConfigService;
import com.tencent.slugsdk.minprogram.SlugMiniProgramActivity;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 适配层，方便游戏接入
 */
public class SlugWebAdapter {
    private static final String TAG = "SlugWebAdapter";

    /**
     * 关闭sdk后台进程
     * @param context
     */
    public static void closeSlugSDKProcess(Context context) {
        try {
            SlugLog.i(TAG, "start closeSlugSDKProcess");
            SlugConfigService.closeServiceProcess(context);
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 启动SDK
     * @param context
     */
    public static void initSlugSDK(Context context, boolean initX5, boolean useLocalPreCache) {
        try {
            SlugLog.i(TAG, "initSlugSDK initX5:" + initX5 + ";usePreload:" + useLocalPreCache);
            // Both flags are passed through unchanged; the log line labels useLocalPreCache as
            // usePreload.
            SlugConfigService.initService(context, initX5, useLocalPreCache);
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * @param activity
     * @param url
     * @param orientation
     * @param appIDQQ
     * @param appIDWX
     * @param className
     */
    public static void openIngameCommunityByUrl(final Activity activity, String url, int orientation,
                                                String appIDQQ, String appIDWX, String className,
                                                boolean finishShouldSendMsgToGame, String webviewBackground) {
        try {
            SlugLog.i(TAG, "start openIngameCommunityByUrl"
                    + ", url:" + url
                    + ";supportedOrientations:" + orientation
                    + ";qqAppid:" + appIDQQ
                    + ";wxAppid:" + appIDWX
                    + ";className:" + className
                    + ";finishShouldSendMsgToGame:" + finishShouldSendMsgToGame
                    + ";webviewBackground:" + webviewBackground);
            // url, appIDQQ and appIDWX are required and are checked in that order; the first empty
            // one is logged and the method returns without starting anything. className and
            // webviewBackground may be null, as the short overload passes them.
            if (SlugUtil.strIsEmpty(url)) {
                SlugLog.e(TAG, "url is empty");
                return ;
            }

            if (SlugUtil.strIsEmpty(appIDQQ)) {
                SlugLog.e(TAG, "qqAppid is empty");
                return ;
            }

            if (SlugUtil.strIsEmpty(appIDWX)) {
                SlugLog.e(TAG, "wxAppid is empty");
                return ;
            }

            url = url.replace(":////", "://");
            Uri uri = Uri.parse(url);
            boolean isMiniProgram = false;
            if (uri.getAuthority().indexOf(".") == -1) {
                isMiniProgram = true;
            }

            // Taken from the URL before it may be replaced by the encoded URL below, so it keeps
            // the caller's own query. It stays "" when there is no query.
            String argsJsonStr = "";
            if (SlugUtil.strNotEmpty(uri.getEncodedQuery())) {
                argsJsonStr = uri.getEncodedQuery();
            }

            // Hold what the login API returns. If no API answers, the page opens with the original
            // url, an empty openid and platform 0.
            String msdkEncodeUrl = null;
            String loginRetOpenid = "";
            int loginRetPlatform = 0;  //1:wx   2:qq
            boolean msdkInfoDone = false;

            //获取msdk login info v3
            while(true) {
                //获取msdk encodeUrl v3
                try {
                    // The while(true) runs once and uses break as an early exit. A failure to get
                    // the encoded URL skips the login lookup, and msdkInfoDone is set only when
                    // both steps succeed, which is what keeps the v5 block below from running.
                    SlugLog.i(TAG, "start msdk WGPlatform");
                    Class clazz = Class.forName("com.tencent.msdk.api.WGPlatform");
                    Method getEncodeUrl =
                            clazz.getDeclaredMethod("WGGetEncodeUrl", String.class);
                    // Invoked with a null target because the method is called as static.
                    msdkEncodeUrl = (String) getEncodeUrl.invoke(null, url);
                }catch (Exception e) {
                    break;
                }

                //获取msdk login info
                try {
                    SlugLog.i(TAG, "get msdk info v3");
                    Class clazz = Class.forName("com.tencent.msdk.api.LoginRet");
                    // An empty record is created and passed to WGGetLoginRecord to be filled in.
                    // Its public open_id and platform fields are read only after that call.
                    Object loginRet = clazz.newInstance();
                    clazz = Class.forName("com.tencent.msdk.api.WGPlatform");
                    Method getLoginRecord =
                            clazz.getDeclaredMethod("WGGetLoginRecord", loginRet.getClass());
                    getLoginRecord.invoke(null, loginRet);

                    clazz = loginRet.getClass();
                    Field open_id = clazz.getField("open_id");
                    Field platform = clazz.getField("platform");

                    //赋值
                    loginRetOpenid = (String) open_id.get(loginRet);
                    SlugLog.i(TAG, "loginRet.open_id:" + loginRetOpenid);
                    // The cast unboxes the field value. A value that is not an Integer throws
                    // here, and the break leaves msdkInfoDone false even though openid is already
                    // set.
                    loginRetPlatform = (int) platform.get(loginRet);
                    SlugLog.i(TAG, "loginRet.platform:" + loginRetPlatform);
                }catch (Exception e) {
                    break;
                }

                //一切运行正常
                msdkInfoDone = true;
                break;
            }

            //获取msdk info v5
            while (!msdkInfoDone) {
                //获取msdk encodeUrl v5 和 login info v5
                try {
                    SlugLog.i(TAG, "start msdk WGPlatform");
                    // Reached only when the v3 attempt did not finish. The loop runs at most once,
                    // and values set by a partial v3 attempt are overwritten by whatever this
                    // attempt reaches.
                    Class<?> clazz = Class.forName("com.tencent.gcloud.msdk.api.webview.MSDKWebView");
                    Method getEncodeUrl = clazz.getDeclaredMethod("getEncodeUrl", String.class);
                    msdkEncodeUrl = (String) getEncodeUrl.invoke(null, url);

                    SlugLog.i(TAG, "get msdk info v5");
                    clazz = Class.forName("com.tencent.gcloud.msdk.api.login.MSDKLogin");
                    Method getLoginRet = clazz.getDeclaredMethod("getLoginRet");
                    Object loginRet = getLoginRet.invoke(null);

                    clazz = Class.forName("com.tencent.gcloud.msdk.api.login.MSDKLoginRet");
                    Field openID = clazz.getDeclaredField("openID");
                    Field channel = clazz.getDeclaredField("channel");

                    loginRetOpenid = (String) openID.get(loginRet);
                    SlugLog.i(TAG, "loginRet.openID:" + loginRetOpenid);

                    // The channel is lowercased before it is compared, so any capitalisation of
                    // the first checked name gives 1 and of the second gives 2. Any other name, or
                    // a null channel, leaves platform at 0 but still counts as done.
                    String platformStr = (String) channel.get(loginRet);
                    SlugLog.i(TAG, "loginRet.channel:" + platformStr);
                    if (platformStr != null) {
                        platformStr = platformStr.toLowerCase();
                        if (platformStr.equals("wechat")) {
                            loginRetPlatform = 1;
                        }else if (platformStr.equals("qq")) {
                            loginRetPlatform = 2;
                        }else {
                            SlugLog.i(TAG, "loginRet platform is " + platformStr);
                        }
                    }else {
                        SlugLog.e(TAG, "loginRet.channel is null");
                    }

                    SlugLog.i(TAG, "loginRet.platform:" + loginRetPlatform);
                    msdkInfoDone = true;
                }catch (Exception e) {
                    SlugLog.e(TAG, "get v5 encodeUrl error : "+e.getMessage());
                }

                // A completed v5 attempt skips the com.syrotro attempt.
                if (msdkInfoDone)
                    break;

                //获取msdk login info v5 pix offical
                try {
                    // Same calls under the com.syrotro package; a failure here is only logged and the
                    // loop ends either way.
                    SlugLog.i(TAG, "start get msdk V5 PIX");
                    Class<?> clazz = Class.forName("com.syrotro.gcloud.msdk.api.webview.MSDKWebView");
                    Method getEncodeUrl = clazz.getDeclaredMethod("getEncodeUrl", String.class);
                    msdkEncodeUrl = (String) getEncodeUrl.invoke(null, url);

                    SlugLog.i(TAG, "get msdk info v5 PIX");
                    clazz = Class.forName("com.syrotro.gcloud.msdk.api.login.MSDKLogin");
                    Method getLoginRet = clazz.getDeclaredMethod("getLoginRet");
                    Object loginRet = getLoginRet.invoke(null);

                    clazz = Class.forName("com.syrotro.gcloud.msdk.api.login.MSDKLoginRet");
                    Field openID = clazz.getDeclaredField("openID");
                    Field channel = clazz.getDeclaredField("channel");

                    loginRetOpenid = (String) openID.get(loginRet);
                    SlugLog.i(TAG, "loginRet.openID:" + loginRetOpenid);

                    String platformStr = (String) channel.get(loginRet);
                    SlugLog.i(TAG, "loginRet.channel:" + platformStr);
                    if (platformStr != null) {
                        platformStr = platformStr.toLowerCase();
                        if (platformStr.equals("wechat")) {
                            loginRetPlatform = 1;
                        }else if (platformStr.equals("qq")) {
                            loginRetPlatform = 2;
                        }else {
                            SlugLog.i(TAG, "loginRet platform is " + platformStr);
                        }
                    }else {
                        SlugLog.e(TAG, "loginRet.channel is null");
                    }

                    SlugLog.i(TAG, "loginRet.platform:" + loginRetPlatform);
                }catch (Exception e) {
                    //无视
                    SlugLog.e(TAG, "get pix v5 error : "+e.getMessage());
                }

                // Reached whether the com.syrotro attempt worked or failed, so the loop never
                // repeats.
                break;
            }

            // When an encoded URL was obtained it replaces url for both the page and
            // msdkLoginInfo.
            if (msdkEncodeUrl != null) {
                //修复一下传过去的value
                url = msdkEncodeUrl;
            }else {
                SlugLog.e(TAG, "encodeUrl is null");
            }

            // Without a replacement this is the same query as argsJsonStr, except that it is null
            // rather than "" when the URL has no query.
            String msdkLoginInfo = Uri.parse(url).getEncodedQuery();

            // The extra keys are the names the started activity looks up, so a renamed key here is
            // no longer found there.
            Intent intent = new Intent();
            intent.putExtra("supportedOrientations", orientation);
            intent.putExtra("qqAppid", appIDQQ);
            intent.putExtra("wxAppid", appIDWX);
            intent.putExtra("className", className);
            intent.putExtra("finishShouldSendMsgToGame", finishShouldSendMsgToGame);
            intent.putExtra("webviewBackground", webviewBackground);
            intent.putExtra("openid", loginRetOpenid);
            intent.putExtra("platform", loginRetPlatform);
            intent.putExtra("openPageInitParams", argsJsonStr);
            intent.putExtra("msdkLoginInfo", msdkLoginInfo);
            // Both branches pass the same url; only the target activity class differs.
            if (isMiniProgram) {
                intent.putExtra("url", url);
                intent.setClass(activity, SlugMiniProgramActivity.class);
                SlugLog.i(TAG, "use miniProgram open page");
            }else {
                intent.putExtra("url", url);
                intent.setClass(activity, SlugWebActivity.class);
                SlugLog.i(TAG, "use webview open page");
            }
            intent.putExtra("openIngame", true);
            // Started from the caller's activity, so it joins that activity's task.
            activity.startActivity(intent);
            //动画
            if (isMiniProgram) {
                // The animation override is applied right after startActivity and only for mini
                // programs. Animations are looked up by name in the host package, and a missing
                // name gives 0, which means no animation.
                Resources resources = activity.getResources();
                String packageName = activity.getPackageName();
                activity.overridePendingTransition(resources.getIdentifier("slugsdk_translate_up", "anim", packageName),
                        resources.getIdentifier("slugsdk_translate_none", "anim", packageName));
            }
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void openIngameCommunityByUrl(final Activity activity, String url, int orientation, String qqAppid, String wxAppid) {
        try {
            SlugLog.i(TAG, "openIngameCommunityByUrl simple");
            // Uses defaults: no className, no message to the game on finish, and no webview
            // background.
            openIngameCommunityByUrl(activity, url, orientation, qqAppid, wxAppid, null, false, null);
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

}
