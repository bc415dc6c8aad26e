/*
 * Bridges page JavaScript to native Android features by taking over the web view's prompt(),
 * alert(), confirm(), console and file-chooser hooks. A page calls prompt() with a JSON string
 * whose "method" key is looked up in METHODS; that index picks a prompt* handler, which reads its
 * arguments from the same JSON object and returns a string that onJsPrompt hands back as
 * prompt()'s return value. The handlers share the host activity in ctx and the VideoManager
 * obtained in the constructor. Slow work replies later: shortcut icons are downloaded on a
 * background thread, and location results go through SlugWebActivity.onJsCallBack. File-chooser
 * callbacks wait in fields until the host activity passes the picker result to onActivityResult,
 * which answers and clears them.
 */
package com.tencent.slugsdk.newest.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.slugsdk.SlugWebActivity;
import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.minprogram.SlugMiniProgramActivity;
import com.tencent.slugsdk.util.SlugDevice;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNetWork;
import com.tencent.slugsdk.util.SlugNotchScreen;
import com.tencent.slugsdk.util.SlugPermissionUtil;
import com.tencent.slugsdk.util.SlugSPUtils;
import com.tencent.slugsdk.util.SlugShare;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SlugWebChromeClient extends WebChromeClient {

    private static final String TAG = "SlugWebChromeClient";// 输出日志标记
    private static final String TITLE = "提示";// 弹出提示框标题标题
    /**
     * The position of each name is its dispatch code, because onJsPrompt switches on the index
     * that getMethodIndex finds. The order here must therefore match the case numbers, and
     * inserting a name shifts every later case. Index 0 ("default") and any unknown name both
     * yield 0, which falls through to the plain prompt dialog. Some names differ from their
     * handlers: "sendToGame" (14) runs promptOpenActivity, and "hideUi" (10) runs
     * promptHideBackButton.
     */
    private static final String[] METHODS = {"default", "isAndroid", "getAccountType", "addShortcut",
            "getDeviceInfo", "getNetworkType", "closeWebview", "isPlatformInstalled",
            "sendToQQ", "sendToWeixinWithUrl", "hideUi", "showUi", "encrypt", "decrypt",
            "sendToGame", "supportVideoPlayer", "fullScreenPlay", "customPlay", "resizeCustomPlayer", "hideVideoPlayer",
            "hasNotchScreen", "hadInstalled", "openMiniProgram", "fetch",
            "navigateToMiniProgram", "setIngameOrient", "openPermissionSettings", "getLocationInfo"};// 支持演示的方法名

    /**
     * Launcher broadcast action for adding a home-screen shortcut, sent with the EXTRA_SHORTCUT_*
     * extras in promptAddShortcut.
     */
    private static final String INTENT_INSTALLSHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";// 安装快捷方式
    private static final String KEY_DUPLICATE = "duplicate";// 快捷方式是否可重复

    /**
     * Used by startActivityForResult to build a GET_CONTENT chooser that accepts any MIME type,
     * under this chooser title.
     */
    private static final String INTENT_TYPE = "*/*";// 调起选择文件类型的默认值
    private static final String INTENT_CHOOSEFILES = "Choose files";// 调起选择文件的操作提示

    /**
     * Request codes passed to startActivityForResult, so onActivityResult knows which callback to
     * answer: the single-Uri one from openFileChooser (110) or the Uri-array one from
     * onShowFileChooser (111).
     */
    private static final int FILE_CHOOSER_ANDROID4 = 110;
    private static final int FILE_CHOOSER_ANDROID5 = 111;

    private Activity ctx;// 上下文对象
    /**
     * Pending single-file callback from openFileChooser. It is set before the picker opens and
     * cleared once onActivityResult answers it.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending Uri-array callback from onShowFileChooser, with the same set-then-clear lifecycle as
     * uploadFile.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private SlugLayout layout;
    /**
     * Stays null if VideoManager.getVideManager throws in the constructor. Every video handler
     * checks for null and then answers "0".
     */
    private VideoManager videoManager = null;// 视频播放的Manager

    public VideoManager getVideoManager() {
        return videoManager;
    }

    /**
     * 初始化
     *
     * @param ctx 上下文对象
     */
    public SlugWebChromeClient(Activity ctx, SlugLayout layout, int windowId) {
        // Failures are only logged, so the client is always constructed; a failed manager lookup
        // just leaves videoManager null.
        try {
            this.ctx = ctx;
            this.layout = layout;
            videoManager = VideoManager.getVideManager(ctx, layout, windowId);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

    }

    /**
     * 根据指定字符串,检查有没有可响应程序
     *
     * @param scheme 响应的地址
     * @return 是否响应成功
     */
    private boolean checkUrlScheme(String scheme) {
        try {
            SlugLog.i(TAG, "scheme:" + scheme);
            // A null or empty scheme short-circuits to false without touching the package manager.
            if (scheme == null || scheme.equals("")) {
                return false;
            }
            Uri data = Uri.parse(scheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, data);

            List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, 0);
            return !list.isEmpty();
        } catch (Exception e) {
            SlugLog.e(TAG, "checkUrlScheme:" + e.getMessage());
            return false;
        }
    }

    /**
     * 根据方法名获取其在数组中的索引位置
     *
     * @param method 方法名
     * @return 索引位置
     */
    private int getMethodIndex(String method) {
        try {
            // Linear search over METHODS. A null or unknown name never equals an entry, so the
            // loop ends without a match.
            for (int i = 0; i < METHODS.length; i++) {
                if (METHODS[i].equals(method)) {
                    return i;
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        // Zero doubles as "not found", which sends the call to the switch's default branch.
        return 0;
    }

    /**
     * 页面添加一个快捷方式
     * @param param 参数
     * @return 参数有误时返回1，否则返回0
     */
    private String promptAddShortcut(final JSONObject param) {
        // getString throws when a key is missing, and the outer catch turns that into "1", the
        // same code as an empty value.
        try {
            final String name = param.getString("name");
            final String imgUrl = param.getString("imgUrl");
            final String link = param.getString("url");
            if (null == name || "".equals(name)) {
                return String.valueOf(1);
            }

            if (null == imgUrl || "".equals(imgUrl)) {
                return String.valueOf(1);
            }

            if (null == link || "".equals(link)) {
                return String.valueOf(1);
            }

            // The icon download runs on its own thread because network I/O is not allowed on the
            // main thread, and prompt() gets its answer without waiting. The page therefore
            // receives "0" as soon as the parameters pass validation; download and broadcast
            // failures are only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        URL url = new URL(imgUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(10000); //设置连接超时为10秒
                        conn.setReadTimeout(40000); //设置下载超时为40秒
                        InputStream inputStream = conn.getInputStream();
                        // decodeStream returns null for data it cannot decode, and in that case
                        // the shortcut is broadcast with a null icon.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        conn.disconnect();

                        // The launch intent for the shortcut carries only the page link as its
                        // data; no action or component is set.
                        Intent intentPrie = new Intent();
                        intentPrie.setData(Uri.parse(link));

                        Intent intent = new Intent(INTENT_INSTALLSHORTCUT);
                        // duplicate=false asks the launcher not to add a second shortcut with the
                        // same name.
                        intent.putExtra(KEY_DUPLICATE, false);
                        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentPrie);

                        ctx.sendBroadcast(intent);
                    } catch(Exception e){
                        SlugLog.e(TAG,e);
                    }
                }
            }).start();

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(1);
        }

        // Zero here means the parameters were accepted, not that the shortcut was created.
        return String.valueOf(0);
    }

    /**
     * 关闭当前页面
     * @param param 参数
     * @return 是否成功
     */
    private String promptCloseWebview(JSONObject param) {

        // finish() only schedules the host activity's teardown, so the "0" below still reaches the
        // page's prompt() call.
        ctx.finish();
        return String.valueOf(0);

    }

    /**
     * 对一段字符串进行解密
     *
     * @param param
     * @return
     */
    private String promptDecrypt(JSONObject param) {
        try {

            // Both "data" and "key" are required. A missing key, or any failure inside
            // SlugUtil.Decrypt, makes the page receive the string "0" in place of the plaintext.
            String data = param.getString("data");
            String key = param.getString("key");
            return SlugUtil.Decrypt(data, key);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }

    /**
     * 对一段字符串进行加密
     * @param param
     * @return
     */
    private String promptEncrypt(JSONObject param) {
        try {

            // Same contract as promptDecrypt: both keys are required, and any failure returns the
            // string "0" instead of the ciphertext.
            String data = param.getString("data");
            String key = param.getString("key");
            return  SlugUtil.Encrypt(data, key);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }

    /**
     * 网络请求(尚未实现)
     * @param param
     * @return
     */
    private String promptFetch(JSONObject param) {
        return String.valueOf(0);
    }

    /**
     * 全屏小视频播放
     * @param param
     * @return
     */
    private String promptFullScreenPlayVideo(JSONObject param) {
        try {

            // A missing argument object, or a video manager that failed to load in the
            // constructor, answers "0" before any parsing.
            if (param == null || videoManager == null) {
                return String.valueOf(0);
            }

            // getString throws if "vid" is absent, and the catch turns that into "0". An empty id
            // is rejected here.
            String vid = param.getString("vid").toString();
            if (vid == null || "".equals(vid)) {
                return String.valueOf(0);
            }

            String title = param.getString("title");
            if (title == null) {
                title = "";
            }

            // 播放小视频
            boolean success = videoManager.play(vid, title, 0,0,-1,-1,true);
            // Full-screen play passes a fixed origin of 0,0, -1 for width and height, and true as
            // the last flag. promptPlayVideo instead passes page geometry with false. The
            // manager's boolean becomes "1" or "0".
            return success ? String.valueOf(1) : String
                    .valueOf(0);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }

    /**
     * 获取设备信息
     * @param param
     * @return
     */
    private String promptGetDeviceInfo(JSONObject param) {
        try {
            // Returns whatever string SlugDevice builds for the host activity. On an exception,
            // the page's prompt() is confirmed with null instead of a string code.
            return SlugDevice.getDeviceInfo(ctx);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return null;
        }
    }

    /**
     * Answers the prompt with "1" right away. The actual result arrives later as JSON through
     * SlugWebActivity.onJsCallBack under the page's "callbackId": code "1" with longitude and
     * latitude, "-1" when no location is available, or "-2" when permission was already requested
     * once and is still missing.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private String promptGetLocation(JSONObject param) {
        try {
            String callbackId = param.getString("callbackId");

            // Runtime permission checks apply only from API 23; older devices go straight to
            // reading the location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasFinePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
                int hasCoarsePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);

                // Both fine and coarse location must be granted. Lacking either one takes the
                // permission path.
                if (hasFinePermission != PackageManager.PERMISSION_GRANTED || hasCoarsePermission != PackageManager.PERMISSION_GRANTED) {
                    // A stored flag records that the runtime request was already made once. From
                    // then on, the page is told "-2" instead of being asked again.
                    boolean requestedBefore = SlugSPUtils.SPGetBoolean(ctx, SlugSPUtils.REQUEST_LOCATION_PERMISSION, false);
                    if (requestedBefore) { // 用户之前选过
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", "-2"); // -2 用户权限问题
                        SlugWebActivity.onJsCallBack(callbackId, jsonObject.toString());
                    } else { // 用户之前未进行过选择
                        // The flag is saved before the request, so a second call, even one made
                        // before the user answers, reports "-2" rather than requesting twice.
                        SlugSPUtils.SPSaveBoolean(ctx, SlugSPUtils.REQUEST_LOCATION_PERMISSION, true);

                        ((SlugWebActivity) ctx).callbackId = callbackId;
                        ((SlugWebActivity) ctx).showPermissionTip("您当前暂未开启位置信息，将不能查看附近福利特权");
                        // The casts above require the host to be a SlugWebActivity, which keeps
                        // callbackId so the page can be answered once the user decides. Only
                        // JSONException is caught in this method, so a ClassCastException or other
                        // runtime error propagates to onJsPrompt, which logs it and shows the
                        // plain prompt dialog.
                        ctx.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2018);
                    }
                    return String.valueOf(1);
                }


            }

            // Reached when permission is granted or on pre-M devices. A null result from
            // SlugDevice.getLocation maps to code "-1".
            Location location = SlugDevice.getLocation(ctx);
            JSONObject jsonObject = new JSONObject();
            if (location == null) {
                jsonObject.put("code", "-1"); // -1 获取不到位置
            } else {
                jsonObject.put("code", "1");
                jsonObject.put("longitude", location.getLongitude()); // 经度
                jsonObject.put("latitude", location.getLatitude()); // 纬度
                SlugLog.i(TAG, "promptGetLocation : " + location.getLongitude() + ";" + location.getLatitude());
            }
            SlugWebActivity.onJsCallBack(callbackId, jsonObject.toString());
        } catch (JSONException e) {
        }
        return String.valueOf(1);
    }

    /**
     * 获取登陆的用户的账户类型
     *
     * @param param
     * @return
     */
    private String promptGetLoginAccountPlatformType(JSONObject param) {
        try {
            // The integer platform type from the shared SlugConfig instance is returned as its
            // decimal string; an exception yields null.
            int platForm = SlugConfig.getInstance().getLoginPlatformType();
            SlugLog.i(TAG, "getInstance:" + SlugConfig.getInstance());
            SlugLog.i(TAG, "platForm:" + platForm);

            return String.valueOf(platForm);

        }

        catch (Exception e) {
            SlugLog.e(TAG, e);
            return null;
        }
    }

    /**
     * 获取设备的网络类型
     *
     * @param param
     * @return
     */
    private String promptGetNetworkType(JSONObject param) {
        try {
            // The string comes straight from SlugNetWork; on an exception, prompt() is confirmed
            // with null.
            return SlugNetWork.getNetworkType(ctx);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return null;
        }
    }

    /**
     * 页面是否安装了某个app
     * @param param
     * @return
     */
    private String promptHadInstalled(JSONObject param) {
        try {

            // The page passes "urlScheme". The answer is "1" only when some activity can VIEW that
            // URI (see checkUrlScheme); otherwise it is "0", including when the key is missing.
            String url = param.getString("urlScheme");

            boolean appInstalled = checkUrlScheme(url);
            return appInstalled ? String.valueOf(1) : String
                    .valueOf(0);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }

    /**
     * 隐藏页面的顶部按钮
     * @param param
     * @return
     */
    private String promptHideBackButton(JSONObject param) {
        try {
            // Always answers "0", whether or not BackButton.hide() succeeded.
            BackButton.hide();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return String.valueOf(0);
    }

    /**
     * 关闭小视频
     * @param param
     * @return
     */
    private String promptHideVideo(JSONObject param) {
        try {
            // Stops video through the manager when one exists; the page always gets "0".
            if (videoManager != null) {
                videoManager.finish();
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return String.valueOf(0);
    }

    /**
     * 检测是否安卓环境
     *
     * @param param
     * @return
     */
    private String promptIsAndroid(JSONObject param) {
        // Always "1", so any answer at all tells the page this Android bridge is present.
        return String.valueOf(1);
    }

    /**
     * 检查是否安装了某个平台的客户端
     * @param param
     * @return
     */
    private String promptIsInstalledApp(JSONObject param) {

        // Starts as "0", so an unknown platformType, a missing key or an exception all report "not
        // installed".
        String support = String.valueOf(0);

        try {

            // 获取平台参数：1 微信，2 QQ
            int platformType = param.getInt("platformType");

            // 检查是否安装了该平台的App
            if (platformType == 1) {
                // Installation state is read from SlugConfig, not from a package query like
                // checkUrlScheme.
                support = SlugConfig.getInstance().isWxInstalled() ? String.valueOf(1) : String.valueOf(0);

            } else if (platformType == 2) {
                support = SlugConfig.getInstance().isQqInstalled() ? String.valueOf(1) : String.valueOf(0);
            }

        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return support;
    }

    /**
     * 检查是否是刘海屏
     * @param param
     * @return
     */
    private String promptIsNotchScreen(JSONObject param) {
        try {
            // "1" when SlugNotchScreen reports a notch for the host activity; "0" otherwise or on
            // error.
            return SlugNotchScreen.isNotchScreen(ctx) ? String.valueOf(1) : String
                    .valueOf(0);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }

    /**
     * 检测平台是否支持小视频
     * @param param
     * @return
     */
    private String promptIsSupportVideoPlayer(JSONObject param) {
        try {

            return String.valueOf(1);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }

    /**
     * 跳转到小程序
     * @param param
     * @return
     */
    private String promptNavigateToMiniProgram(JSONObject param) {
        try {
            SlugLog.i(TAG, "start promptNavigateToMiniProgram");
            // Both keys are required; a missing one throws and answers "0".
            String appId = param.getString("appId");
            String urlPath = param.getString("path");

            String shanyanUrl = null;
            if (urlPath != null && !urlPath.startsWith("/")) {
                shanyanUrl = "/" + urlPath;
            } else {
                shanyanUrl = urlPath;
            }
            String url = "https://" + appId + shanyanUrl;

            // The appId must contain only lowercase letters and digits. Anything else, such as an
            // uppercase or empty id, answers "0" before the URL built above is used.
            if (!Pattern.matches("^[0-9a-z]+$", appId)) {
                SlugLog.e(TAG, "appId 错误，appId：" + appId);
                return String.valueOf(0);
            }
            SlugLog.i(TAG, "url:" + url);
            // SlugMiniProgramActivity receives the built URL in the "url" extra.
            Intent intent=new Intent();
            intent.putExtra("url",url);
            intent.setClass(ctx, SlugMiniProgramActivity.class);
            ctx.startActivity(intent);
            Resources resources = ctx.getResources();
            //获取AndroidManiFest.xml文件的包名
            String packageName = ctx.getPackageName();
            //根据xml资源文件名找到xml文件在手机中生成的id号
            int id_translate_up = resources.getIdentifier("slugsdk_translate_up", "anim",packageName);
            // Animation ids are looked up by resource name at run time. getIdentifier returns 0
            // when a name is absent, and overridePendingTransition treats 0 as no animation for
            // that side.
            int id_translate_none = resources.getIdentifier("slugsdk_translate_none", "anim",packageName);
            // Must come right after startActivity to apply to the transition just started.
            ctx.overridePendingTransition(id_translate_up,id_translate_none);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
        return String.valueOf(1);
    }

    /**
     * 打开新的页面
     * @param param
     * @return
     */
    private String promptOpenActivity(JSONObject param) {
        try {
            SlugLog.d("initJumpClassget", "" + SlugConfig.getInstance());
            // Nothing happens unless SlugConfig has a jump class name and the page sends non-blank
            // "data". In that case, that class is started with the data as the "routeInfo" extra,
            // and the current activity finishes. Every path answers "0".
            String jumpClassName = SlugConfig.getInstance().getJumpClassName();
            if (jumpClassName != null && !"".equals(jumpClassName)) {

                String act = param.getString("data");
                if (act != null && act.trim().length() != 0) {
                    // Class.forName throws if the configured name does not resolve. The catch then
                    // answers "0", and the current page stays open.
                    Intent intent = new Intent(ctx, Class.forName(jumpClassName));
                    intent.putExtra("routeInfo", act); //此处的参数需要客户端来进行指定
                    ctx.startActivity(intent);
                    ctx.finish();
                }

            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
        return String.valueOf(0);
    }

    /**
     * 微信小游戏App
     * @param param
     * @return
     */
    private String promptOpenMiniProgram(JSONObject param) {
        try {
            String userName = param.getString("id");
            String path = param.getString("path");
            boolean isInstalledWX = SlugConfig.getInstance().isWxInstalled();
            String appID = SlugConfig.getInstance().getWxAppId();
            // All four preconditions must hold; otherwise the values are only logged and nothing
            // is launched.
            if (isInstalledWX && SlugUtil.strNotEmpty(appID) && SlugUtil.strNotEmpty(userName) && SlugUtil.strNotEmpty(path)) {
                // The request carries the page's "id" as userName and its "path" unchanged, sent
                // through an API object created with the configured app id.
                IWXAPI api = WXAPIFactory.createWXAPI(ctx, appID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                req.path = path;             ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                try{
                    // miniprogramType is set to 0 by reflection. If the field is missing or not
                    // settable, the error is logged and the request is still sent with the field's
                    // existing value.
                    Class<?> clazz = req.getClass();
                    Field field = clazz.getDeclaredField("miniprogramType");
                    field.set(req, 0);
                }catch (Exception e){
                    SlugLog.e(TAG,"miniprogramType error" + e.getMessage());
                }
                api.sendReq(req);
            } else {
                SlugLog.e(TAG, "openMiniProgram failed 参数:" + isInstalledWX + "|" + appID + "|" + userName + "|" + path);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        // Answers "0" whether or not the request was sent.
        return String.valueOf(0);
    }

    /**
     * 打开权限设置页
     * @param param
     * @return
     */
    private String promptOpenPermissionSettings(JSONObject param){
        // There is no local catch, so an exception here reaches onJsPrompt's catch, and the page
        // gets the plain prompt dialog instead of "1".
        SlugPermissionUtil.openPermissionSettings(ctx);
        return String.valueOf(1);
    }

    /**
     * 播放小视频(画中画)
     * @param param
     * @return
     */
    private String promptPlayVideo(JSONObject param) {
        try {

            if (param == null || videoManager == null) {
                return String.valueOf(0);
            }

            String vid = param.getString("vid").toString();
            if (vid == null || "".equals(vid)) {
                return String.valueOf(0);
            }

            String title = param.getString("title");
            if (title == null) {
                title = "";
            }
            // All four geometry keys are required; getInt throws on a missing or non-numeric
            // value, and the page gets "0". The values are passed to play() unchanged with false
            // as the last flag, the in-page counterpart to promptFullScreenPlayVideo.
            int left = param.getInt("left");
            int top = param.getInt("top");
            int width = param.getInt("width");
            int height = param.getInt("height");

            // 真正开始播放小视频
            boolean success = videoManager.play(vid, title, left,top, width, height,false);
            return success ? String.valueOf(1) : String
                    .valueOf(0);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }

    /**
     * 调整小视频(画中画)
     * @param param
     * @return
     */
    private String promptResizeVideo(JSONObject param) {
        try {

            if (param == null || videoManager == null) {
                return String.valueOf(0);
            }

            // Same four keys as promptPlayVideo; any missing key answers "0".
            int left = param.getInt("left");
            int top = param.getInt("top");
            int width = param.getInt("width");
            int height = param.getInt("height");

            // The answer is the manager's own success flag; this method does not check whether a
            // video is playing.
            boolean success = videoManager.resize(left, top, width, height);
            return success ? String.valueOf(1) : String
                    .valueOf(0);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }

    /**
     * 向QQ发送一条信息
     * @param param
     * @return
     */
    private String promptSendToQQ(JSONObject param) {

        try {
            SlugLog.i(TAG, "start promptSendToQQ");
            // Sharing is delegated with the whole argument object. The page always gets "0", so
            // success is not reported through this return.
            SlugShare.sendToQQ(param, ctx);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return String.valueOf(0);
    }

    /**
     * 向微信发送一条信息
     * @param param
     * @return
     */
    private String promptSendToWeixin(JSONObject param) {
        try {
            SlugLog.i(TAG, "start promptSendToWeixin");
            // Delegates like promptSendToQQ and likewise always answers "0".
            SlugShare.sendToWeixin(param, ctx);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return String.valueOf(0);
    }

    /**
     * 游戏屏幕方向
     * @param param
     * @return
     */
    private String promptSetIngameOrient(JSONObject param) {
        try {
            SlugLog.i(TAG, "start promptSetIngameOrient");
            // The "ingameorient" string is passed to SlugUtil.changeOrientation as is. The page
            // gets "1" after the call returns, or "0" if the key is missing or the change throws.
            String ingameOrient = param.getString("ingameorient");
            SlugUtil.changeOrientation(ingameOrient,ctx);
            return String.valueOf(1);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }

    /**
     * 显示页面的顶部按钮
     * @param param
     * @return
     */
    private String promptShowBackButton(JSONObject param) {
        try {
            BackButton.show();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return String.valueOf(0);
    }

    /**
     *  调起活动返回 activity
     */
    private void startActivityForResult(int code){
        try{
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(INTENT_TYPE);
            ctx.startActivityForResult(Intent.createChooser(i, INTENT_CHOOSEFILES), code);
        }catch (Exception e){
            SlugLog.e(TAG,e);
        }
    }

    /**
     * 文件选择器返回
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {

        // Stays null when the user cancels or no data comes back, so the pending callback still
        // gets an answer.
        Uri result = null;
        try {
            if (requestCode == FILE_CHOOSER_ANDROID4) {

                // A result with no pending callback is ignored.
                if (uploadFile == null) {
                    return;
                }
                if(intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }
                uploadFile.onReceiveValue(result);
                // Cleared after one answer so the same callback is never delivered to twice.
                uploadFile = null;
            } else if(requestCode == FILE_CHOOSER_ANDROID5) {
                if(filePathCallback == null) {
                    return ;
                }

                if(intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }

                // A picked file becomes a one-element array, and a cancel becomes null. Request
                // codes other than 110 and 111 fall through untouched.
                filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                filePathCallback = null;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

    }

    /**
     * js 异常回调
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only ERROR-level messages are logged, with source and line. Every message then goes to
        // the superclass, whose return value is passed through.
        try {
            // 为抓js异常在这里加了日志输出
            if (ConsoleMessage.MessageLevel.ERROR == consoleMessage
                    .messageLevel()) {
                SlugLog.e(TAG, "--Exception--:"
                        + consoleMessage.message() + " -- from line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * 接管js获取alert()提示框接口，封装一个自定义员素材弹出框。
     * @param webView 页面对象
     * @param url js页面地址
     * @param message 提示消息
     * @param result js提示结果集
     * @return 返回一个布尔值
     */
    @Override
    public boolean onJsAlert(WebView webView, String url,
                             String message, final JsResult result) {

        try {
            // 弹出自定义的消息框
            AlertDialog.Builder builder = new AlertDialog.Builder(webView
                    .getContext());
            // The dialog is non-cancelable and has a single OK button, so the JsResult is
            // confirmed only by that button. The page's alert() stays blocked until then.
            builder.setTitle(TITLE).setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setCancelable(false).create().show();
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return true;
                }
            });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        // Returning true tells the web view this client handles the dialog, so it shows none of
        // its own. True is returned even when building the dialog threw.
        return true;
    }

    /**
     * 接管js获取confirm()提示框接口，封装一个自定义的确认提示框
     * @param webView 页面对象
     * @param url js页面地址
     * @param message 提示消息
     * @param result js提示结果集
     * @return 返回一个布尔值
     */
    @Override
    public boolean onJsConfirm(WebView webView, String url,
                               String message, final JsResult result) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView
                    .getContext());
            // OK maps to confirm() and Cancel (the neutral button) to cancel(), giving the page's
            // confirm() true or false. setCancelable(false) leaves those buttons as the only way
            // out.
            builder.setTitle(TITLE).setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNeutralButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            }).setCancelable(false).create().show();
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return true;
                }
            });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return true;
    }

    /**
     * 接管js获取prompt()提示框接口，用于执行web-js与平台方法的一个正常调用分发。
     * @param view 页面对象
     * @param url js页面地址
     * @param message 提示消息
     * @param defaultValue 默认内容值
     * @param result js提示结果集
     * @return 返回一个布尔值
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {

        try {
            // Any loading overlay is dismissed on every prompt, including ones that end in the
            // fallback dialog.
            LoadingView.cancel();
            // The prompt text must be a JSON object with a "method" key, for example
            // {"method":"getNetworkType"}, and the same object is passed whole to the handler as
            // its arguments. Invalid JSON or a missing "method" throws, is logged, and falls to
            // the dialog below.
            JSONObject json = new JSONObject(message);
            SlugLog.i(TAG, "onJsPrompt json:" + json.toString());

            // For example, "getNetworkType" is index 5, so case 5 runs and its string becomes the
            // value prompt() returns in the page. Each case returns true right after confirm(), so
            // the dialog below is skipped.
            switch (getMethodIndex(json.getString("method"))) {
                case 1:// 是否安卓环境
                    result.confirm(promptIsAndroid(json));
                    return true;

                case 2:// 获取登录用户的账户类型
                    result.confirm(promptGetLoginAccountPlatformType(json));
                    return true;

                case 3:// 添加快捷方式
                    result.confirm(promptAddShortcut(json));
                    return true;

                case 4:// 获取设备信息
                    result.confirm(promptGetDeviceInfo(json));
                    return true;

                case 5:// 获取网络类型
                    result.confirm(promptGetNetworkType(json));
                    return true;

                case 6:// 关闭当前页面
                    result.confirm(promptCloseWebview(json));
                    return true;

                case 7:// 是否安装某平台的APP
                    result.confirm(promptIsInstalledApp(json));
                    return true;

                case 8:// 发送一条信息给QQ
                    result.confirm(promptSendToQQ(json));
                    return true;

                case 9:// 发送一条信息给微信
                    result.confirm(promptSendToWeixin(json));
                    return true;

                case 10:// 隐藏页面的顶部按钮
                    result.confirm(promptHideBackButton(json));
                    return true;

                case 11:// 显示页面的顶部按钮
                    result.confirm(promptShowBackButton(json));
                    return true;

                case 12:// 加密
                    result.confirm(promptEncrypt(json));
                    return true;

                case 13:// 解密
                    result.confirm(promptDecrypt(json));
                    return true;

                case 14:// 启动新的页面
                    result.confirm(promptOpenActivity(json));
                    return true;

                case 15:// 是否支持视频播放
                    result.confirm(promptIsSupportVideoPlayer(json));
                    return true;

                case 16:// 全屏播放
                    result.confirm(promptFullScreenPlayVideo(json));
                    return true;

                case 17:// 画中画播放
                    result.confirm(promptPlayVideo(json));
                    return true;

                case 18:// 调整视频位置和大小
                    result.confirm(promptResizeVideo(json));
                    return true;

                case 19:// 隐藏视频
                    result.confirm(promptHideVideo(json));
                    return true;

                case 20:
                    result.confirm(promptIsNotchScreen(json));
                    return true;

                case 21:// 判断是否安装了某个App
                    result.confirm(promptHadInstalled(json));
                    return true;

                case 22:// 打开微信小程序
                    result.confirm(promptOpenMiniProgram(json));
                    return true;

                case 23:
                    result.confirm(promptFetch(json));
                    return true;

                case 24:// 唤醒小程序
                    result.confirm(promptNavigateToMiniProgram(json));
                    return true;

                case 25:
                    result.confirm(promptSetIngameOrient(json));
                    return true;

                case 26:// 打开权限设置界面
                    result.confirm(promptOpenPermissionSettings(json));
                    return true;

                case 27:// 获取位置信息
                    result.confirm(promptGetLocation(json));
                    return true;

                // Index 0 (an unknown name or "default") breaks out to the ordinary prompt dialog.
                default:

                    break;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

        // Reached for non-JSON messages, unknown methods and handlers whose exceptions escaped.
        // The page gets a normal prompt() dialog whose single-line field starts with defaultValue.
        try {

            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            AlertDialog.Builder builder = new AlertDialog.Builder(view
                    .getContext());
            builder.setTitle(TITLE).setMessage(message).setView(et)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK returns the edited text to prompt(). Cancel calls
                                    // cancel(), which makes prompt() yield null in the page.
                                    result.confirm(et.getText().toString());
                                }
                            })
                    .setNeutralButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            }).setCancelable(false).create().show();
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return true;
                }
            });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        // True in every case, so the web view never shows its own prompt dialog.
        return true;
    }

    /**
     * 监听屏幕方向变化
     * @param angle 角度
     */
    public void onOrientationChanged(int angle) {

        // Forwards the angle only when a video manager exists; otherwise the call does nothing.
        try {
            if (videoManager != null) {
                videoManager.orienChanged(angle);
            }
        }catch (Exception e){
            SlugLog.e(TAG,e);
        }
    }

    /**
     * 接管JS的选择文件操作
     * @param webView
     * @param filePathCallback
     * @param fileChooserParams
     * @return
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        try{
            // The callback is stored before the picker launches, so onActivityResult can answer it
            // under request code 111.
            this.filePathCallback = filePathCallback;
            startActivityForResult(FILE_CHOOSER_ANDROID5);
        }catch (Exception e){
            SlugLog.e(TAG,e);
        }
        // True tells the web view this client will answer filePathCallback later. It is returned
        // even if launching the picker failed.
        return true;
    }

    /**
     * 旧版本点击选择文件时，会调用此方法
     * 作用：获取js内容选择文件的回调
     * @param valueCallback 回调接口
     * @param acceptType 文件类型
     * @param capture 接收方式
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        try{
            // Same flow as onShowFileChooser, but for the single-Uri callback under request code
            // 110.
            this.uploadFile = valueCallback;
            startActivityForResult(FILE_CHOOSER_ANDROID4);
        }catch (Exception e){
            SlugLog.e(TAG,e);
        }
    }
}
