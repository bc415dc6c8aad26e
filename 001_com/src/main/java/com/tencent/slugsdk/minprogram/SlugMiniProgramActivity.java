/*
 * Hosts a mini program as a stack of SlugWebViewFragment pages inside one full-screen activity,
 * with a loading spinner, a menu/close button and a dialog over the fragment container. onCreate
 * reads the launch URL, copies launch extras into the SlugConfig singleton, resolves a page from
 * the unpacked package directory when one exists, and adds the first fragment. It then asks the
 * server on a background thread whether the package is offline or needs an update; an update is
 * downloaded, unzipped and reloaded into the first fragment. pageGoBack, reloadMinProgram and
 * onDestroy pop fragments and report per-page stay durations, summing them into
 * miniprogramStayTime for the final leave_mini_program event. Lifecycle events go out as local
 * broadcasts, and result, permission and context-menu callbacks go to the top fragment.
 */
package com.tencent.slugsdk.minprogram;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.util.SlugDevice;
import com.tencent.slugsdk.util.SlugException;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNetWork;
import com.tencent.slugsdk.util.SlugNotchScreen;
import com.tencent.slugsdk.util.SlugUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小程序 Activity
 */
public class SlugMiniProgramActivity extends FragmentActivity {

    private static final String TAG = "SlugMiniProgramActivitySlugMiniProgramActivity";

    /**
     * Guards initSlugConfig so the SlugConfig singleton is created and initMsdkInfo runs at most
     * once per activity instance, even though onConfigurationChanged calls it again on every
     * configuration change.
     */
    private boolean initedConfig = false;

    /**
     * Alias of this, so the anonymous callbacks and runnables below can reach the activity without
     * the qualified SlugMiniProgramActivity.this form.
     */
    private SlugMiniProgramActivity activity = this;

    /**
     * Path part of the launch URI, for example /pages/index. An empty value or / opens the entry
     * page named in the package config instead, both at startup and after an update.
     */
    private String miniProgramPagePath;

    /**
     * Holds every page fragment. onCreate gives it view id 3, and the transaction that adds the
     * first page targets that id.
     */
    private RelativeLayout fragmentWrapLayout;
    /**
     * The page opened by onCreate. The post-update reload and reloadMinProgram always load into
     * this fragment. The pop loops in pageGoBack and reloadMinProgram stop above index 0, the
     * position this first-added fragment is expected to hold.
     */
    private SlugWebViewFragment firstFragment;
    /**
     * Authority of the launch URI. It must match ^[0-9a-z]+$ before any page is loaded, and it
     * names both the package directory and the local info record.
     */
    public String miniProgramAppid;
    /**
     * Either empty or ? followed by the URL-encoded parameters, appended to every local file URL
     * built from the package. The whole text is encoded as one value, so a=1&b=2 becomes
     * ?a%3D1%26b%3D2.
     */
    private String miniProgramParams="";//小程序参数

    /**
     * Launch URL taken from the url extra. onSaveInstanceState saves it so a recreated activity
     * can recover it when the new intent lacks it.
     */
    private String homePage;//小程序开始页;

    /**
     * Root content view, id 2. The fragment container, the spinner, the menu button and the lazily
     * created menu panel are all added to it in that order, so later children draw on top of
     * earlier ones.
     */
    private RelativeLayout miniProgramWrapLayout;//fragment 的包裹容器
    private MenuCloseButton menuCloseButton;//小程序菜单和关闭按钮
    /**
     * Created on the first menu click and reused afterwards. It stays null until then, which
     * onConfigurationChanged checks before restyling it.
     */
    private MinProgramMenuPanel menuPanel;// 小程序菜单面板实例
    public MinProgramDialog dialog;


    /**
     * Whether the package directory existed when onCreate ran. The network callbacks read it on
     * other threads and show blocking close-on-OK dialogs only when it is false; otherwise the
     * page already loaded from the local package stays usable.
     */
    private boolean hasLocalZipFile = false; //是否有本地zip包

    /**
     * Keys of the per-appid local info record read and written through MinProgramUtil.
     * saveLocalProgramInfo parses the stored count as an int.
     */
    private final String FIELD_VERSION = "version";
    private final String FIELD_TIME = "time";
    private final String FIELD_COUNT = "count";
    private final String SCHEME_FILE = "file://";

    /**
     * Version returned by the server when an update is needed. It is set before
     * downloadMiniProgramZip starts and written to the local record only after a successful unzip
     * and config parse.
     */
    private String curProgramVersion = "";//当前请求获取的小程序版本

    /**
     * 小程序全局数据
     */
    public JSONObject curProgramGlobalData = new JSONObject();

    /**
     * 配置文件
     */
    public JSONObject configJson;

    /**
     * 小程序停留总时长
     */
    private long miniprogramStayTime=0;

    /**
     * Builds the view tree first so the spinner and menu show while the rest runs, then configures
     * and loads. A missing intent or URL finishes at once, and any unexpected exception reaches
     * the outer catch and finishes. A rejected appId or a missing page file returns early without
     * adding a fragment.
     */
    @Override
    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        SlugLog.i(TAG, "onCreate fn");
        Intent lastintent = getIntent();
        if (lastintent == null) {
            SlugLog.e(TAG, "onCreate: intent is null");
            finish();
            return;
        }
        homePage = lastintent.getStringExtra("url");
        if (homePage == null && savedInstanceState != null) {//intent 中没有 url 时（如 activity 被系统回收后重建），取 savedInstanceState 中保存的值
            homePage = savedInstanceState.getString("url");
        }
        // If both the intent and the saved state lack a url, the activity finishes before any view
        // is built, so later steps can assume homePage is non-empty.
        if (SlugUtil.strIsEmpty(homePage)) {
            SlugLog.e(TAG, "homePage is null");
            activity.finish();
            return;
        }
        SlugLog.i(TAG,"homePage:"+homePage);

            // Marks a launch from a game host. Only then are login info, app ids, orientation,
            // background colour, video settings and the jump class copied from the extras into
            // SlugConfig.
            boolean openIngame = lastintent.getBooleanExtra("openIngame", false);
            //设置 Loading 页面
            try {
                SlugLog.i(TAG, "start SlugMiniProgramActivity loading openIngame:" + openIngame);
                miniProgramWrapLayout = new RelativeLayout(SlugMiniProgramActivity.this);
                RelativeLayout.LayoutParams wrapLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Ids 2 and 3 are set by hand because these views are built in code. Id 3 is the
                // container id passed to transaction.add further down, so the two must stay equal.
                miniProgramWrapLayout.setId(2);

                fragmentWrapLayout = new RelativeLayout(SlugMiniProgramActivity.this);
                fragmentWrapLayout.setId(3);
                miniProgramWrapLayout.addView(fragmentWrapLayout, wrapLp);

                // The 60dp spinner is centred over the fragment container and started before the
                // content view is set. The info callback cancels it, and so does a failing local
                // replace in reloadMinProgram.
                LoadingView loadingView = new LoadingView(activity);
                RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                loadingParams.width = SlugUtil.densityPx(activity,60);
                loadingParams.height = SlugUtil.densityPx(activity,60);
                loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                miniProgramWrapLayout.addView(loadingView, loadingParams);
                LoadingView.start();

                setContentView(miniProgramWrapLayout, wrapLp);
                SlugUtil.setSystemUiFullScreen(activity);

                // Must run after miniProgramWrapLayout exists: the button is added to it, and its
                // margins are then set through RelativeLayout params.
                addMenuCloseButton();//添加下拉菜单和关闭按钮

                // Created after the layout so later callbacks can alert. If anything above throws,
                // dialog stays null, and later alert calls throw inside their own try blocks and
                // are logged.
                dialog = new MinProgramDialog(activity, miniProgramWrapLayout);
            } catch (Exception err) {
                SlugLog.e(TAG, err);
            }

            // Runs before SlugConfig.getInstance below so the singleton can exist. Errors are only
            // logged; if the singleton is still null, the null check skips the game-launch setup
            // and the default orientation.
            try {
                initSlugConfig();
            } catch (Exception e) {
                SlugLog.e(TAG, e.getMessage());
            }

            //设置用户信息
            SlugConfig slugConfig =SlugConfig.getInstance();
            if (slugConfig != null && openIngame) {//来自open_ingame 跳转
                // Stored in static MinProgramConfig fields, so the values outlive this activity.
                // They are read again when building miniProgramParams and the login-bearing URL in
                // reloadMinProgram.
                MinProgramConfig.openPageInitParams = lastintent.getStringExtra("openPageInitParams");//小程序参数
                MinProgramConfig.msdkLoginInfo =lastintent.getStringExtra("msdkLoginInfo");//携带登录信息

                slugConfig.setQqAppId(lastintent.getStringExtra("qqAppid"));//手Q的appId
                slugConfig.setWxAppId(lastintent.getStringExtra("wxAppid"));//微信appId
                slugConfig.setInitedService(lastintent.getBooleanExtra("initedService",false));
                slugConfig.setOpenId(lastintent.getStringExtra("openid"));//用户openid
                slugConfig.setLoginPlatformType(lastintent.getIntExtra("platform",0));//平台类型


                //优先使用 homePage 中 ingameorient 参数指定的方向
                Uri uri_h = Uri.parse(homePage);
                String ingameorient = uri_h.getQueryParameter("ingameorient");
                // A non-empty ingameorient query parameter wins over the supportedOrientations
                // extra, which defaults to 3. For example, ingameorient=2 stores 2, which
                // intiOrientation later maps to sensor portrait. A non-numeric value makes
                // parseInt throw into the outer catch, which finishes the activity.
                int orient = SlugUtil.strNotEmpty(ingameorient) ? Integer.parseInt(ingameorient) : lastintent.getIntExtra("supportedOrientations", 3);
                slugConfig.setDefaultOrientation(orient);
                // Colour errors are caught here, so a bad webviewBackground string only loses the
                // colour and not the launch.
                try{
                    String webviewBackground =lastintent.getStringExtra("webviewBackground");
                    if(SlugUtil.strNotEmpty(webviewBackground)){
                        SlugLog.i(TAG,"webviewBackground:"+webviewBackground);
                        slugConfig.setBackgroundColor(SlugUtil.HextoColor(webviewBackground));
                    }else{
                        SlugLog.i(TAG,"use default webviewBackground");
                        slugConfig.setBackgroundColor(slugConfig.getDefaultBackgroundColor());
                    }
                }catch (Exception e){
                    SlugLog.e(TAG,e);
                }

                //业务方传入视频sdk配置信息
                SlugLog.i(TAG, "USE_VIDEO_SDK, videoStdFrom:" + lastintent.getStringExtra("videoStdFrom"));
                slugConfig.setVideoKey(lastintent.getStringExtra("videoAppKey"));
                slugConfig.setVideoPlatForm(lastintent.getIntExtra("videoPlatForm", 0));
                slugConfig.setVideoStdForm(lastintent.getStringExtra("videoStdFrom"));

                String className = lastintent.getStringExtra("className");
                boolean finishShouldSendMsgToGame = lastintent.getBooleanExtra("finishShouldSendMsgToGame",false);
                // Records the class only when className is non-empty. finish() later starts that
                // activity with routeInfo=close when the flag is also set.
                initJumpClass(className,finishShouldSendMsgToGame);
                //保持屏幕常亮
                try {
                    // The keep-screen-on flag is set only for game launches. A failure here is
                    // logged and does not stop the launch.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (Exception ex) {
                    SlugLog.e(TAG, ex);
                }
                //webview多进程设置数据目录
                setWebviewDataDirectory();
            }else{
                SlugLog.i(TAG, "instance is null ? , openIngame:"+openIngame);
            }
            if(slugConfig != null){
                // Applies the configured default first; a deviceOrientation in the package config
                // can override it below. The int is turned into text because intiOrientation
                // switches on strings, so 3 becomes "3".
                intiOrientation(slugConfig.getDefaultOrientation()+"");
            }


            //解析参数
            Uri uri = Uri.parse(homePage);
            // For a launch URL whose authority is abc123, path /pages/index and query x=1, the
            // appId becomes abc123, the page path /pages/index and the raw query x=1.
            String appId = uri.getAuthority();
            miniProgramAppid = appId;

            //校验appId
            if (!Pattern.matches("^[0-9a-z]+$", appId)) {
                SlugLog.e(TAG, "appId 错误，appId：" + appId);
                return;
            }

            miniProgramPagePath = uri.getPath();
            SlugLog.i(TAG, "appid: "+miniProgramAppid+",path："+miniProgramPagePath);

            // Game launches take their parameters from the openPageInitParams extra and ignore the
            // URL query; other launches use the query. Either way the text is encoded as a single
            // value.
            if(openIngame ){
                if(SlugUtil.strNotEmpty(MinProgramConfig.openPageInitParams)){
                    miniProgramParams ="?"+ URLEncoder.encode(MinProgramConfig.openPageInitParams, "Utf-8");
                }
                SlugLog.i(TAG,"openIngame miniProgramParams:"+miniProgramParams);
            }else{
                if(SlugUtil.strNotEmpty(uri.getQuery())){
                    miniProgramParams ="?"+ URLEncoder.encode(uri.getQuery(), "Utf-8");
                    SlugLog.i(TAG,"miniProgramParams:"+miniProgramParams);
                }
            }
            // Login info is masked as *** whenever it is non-empty; only an empty or null value is
            // printed as it is.
            SlugLog.i(TAG,"msdkLoginInfo:"+ (SlugUtil.strNotEmpty(MinProgramConfig.msdkLoginInfo) ? "***" : MinProgramConfig.msdkLoginInfo));
            SlugLog.i(TAG,"openPageInitParams:"+MinProgramConfig.openPageInitParams);

            // Sets the shared package root that downloadMiniProgramZip and reloadMinProgram also
            // read, so it must be assigned before either of them can run.
            MinProgramConfig.localminiprogramDir = SlugUtil.getLocalDownLoadFilePath(this) + "miniprogramZip";

            String localAppIdPath = MinProgramConfig.localminiprogramDir +  File.separator+miniProgramAppid;//小程序本地路径

            // Existence of the appid directory alone counts as having a local package. The config
            // parse below is what decides whether a page can actually be loaded from it.
            hasLocalZipFile = (new File(localAppIdPath)).exists();//本地小程序zip资源

            SlugLog.i(TAG,"hasLocalZipFile:"+hasLocalZipFile);
            // Stays about:blank when no usable package exists, so the first fragment shows an
            // empty page until the update check downloads one.
            String pageUrl ="about:blank";
            if(hasLocalZipFile){//有本地zip包
                // A null config leaves pageUrl as about:blank and deletes the local info record,
                // while the directory itself is kept.
                configJson = MinProgramUtil.parseConfig(activity,miniProgramAppid);//解析配置文件
                if(configJson != null){
                    SlugLog.i(TAG, "miniProgramPagePath:" + miniProgramPagePath);
                    setNavigatorStyle(configJson);
                    String deviceOrientation ="";
                    if(configJson.has("deviceOrientation")){
                        deviceOrientation= configJson.getString("deviceOrientation");
                    }
                    if(SlugUtil.strNotEmpty(deviceOrientation)){
                        intiOrientation(deviceOrientation);
                    }
                    String url;
                    // An empty or / path opens the config entry; any other path is appended to the
                    // package directory. With a directory ending in abc123 and path /pages/index,
                    // the file is abc123/pages/index.html. The suffix is added only when .html
                    // appears nowhere in the string.
                    if (miniProgramPagePath.isEmpty() || miniProgramPagePath.equals("/")) {
                        String mainPage = configJson.getString("entry");
                        url =  localAppIdPath + File.separator + mainPage + ".html";
                    } else {
                        url =  localAppIdPath + miniProgramPagePath;
                    }
                    if(url.indexOf(".html") == -1){
                        url += ".html";
                    }

                    //加载本地文件
                    pageUrl = SCHEME_FILE + url+miniProgramParams;
                    SlugLog.i(TAG, "load page url:" + pageUrl);
                    File isPageExit = new File(url);
                    // A missing page shows an alert whose OK does nothing, then returns before a
                    // fragment is added. The update check and the open report are skipped as well.
                    if(!isPageExit.exists()) {
                        SlugLog.e(TAG, "页面打开失败");
                        dialog.alert("提示", "页面加载失败", new MinProgramDialog.dialogAlertCallback() {
                            @Override
                            public void callback() {

                            }
                        });
                        return;
                    }

                }else{
                    SlugLog.e(TAG,"miniProgramPageConfig is null");
                    MinProgramUtil.deleteLocalMiniProgramInfo(activity,miniProgramAppid);
                    SlugLog.i(TAG,"deleteLocalMiniProgramInfo:"+miniProgramAppid);
                }

            }else{ //无本地zip包

                MinProgramUtil.deleteLocalMiniProgramInfo(activity,miniProgramAppid);//清除本地小程序包记录
                SlugLog.i(TAG,"deleteLocalMiniProgramInfo:"+miniProgramAppid);
            }

            firstFragment = new SlugWebViewFragment();
            firstFragment.init(activity,pageUrl);

            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Container id 3 is fragmentWrapLayout; the tag is set only here.
            transaction.add(3, firstFragment, "firstFragmentTag");//添加到 fragmentWrapLayout
            transaction.commit();

            // A localZip launch skips the server check, so no offline test, update or spinner
            // cancel comes from getMiniProgramInfo.
            boolean isLocalZip = lastintent.getBooleanExtra("localZip", false);
            if(!isLocalZip) {
                //检测当前小程序是否有更新
                getMiniProgramInfo();
            }

            try {
                SlugLog.i(TAG, "start report open minprogram");
                //上报打开小程序
                JSONArray data = new JSONArray();
                JSONObject mObject = new JSONObject();

                String deviceBrand= SlugDevice.getDeviceBrand();
                String deviceModel= SlugDevice.getDeviceModel();
                String systemVersion= SlugDevice.getSystemVersion();
                String networkType = SlugNetWork.getNetworkType(activity);

                // On Wi-Fi the ip field is sent empty; on any other network SlugUtil.getHostIp
                // supplies it.
                boolean isWifi = networkType.toLowerCase().equals("wifi");

                // scene and from are optional query parameters. Absent ones become empty strings,
                // and present ones are URL-encoded before reporting.
                String scene = uri.getQueryParameter("scene");
                if(SlugUtil.strIsEmpty(scene)){
                    scene = "";
                }else{
                    scene = URLEncoder.encode(scene, "Utf-8");
                }
                String from = uri.getQueryParameter("from");
                if(SlugUtil.strIsEmpty(from)){
                    from = "";
                }else{
                    from = URLEncoder.encode(from, "Utf-8");
                }

                //设备信息
                String device = "Android|"+deviceBrand+"|"+deviceModel+"|"+systemVersion;

                //Android|${品牌}|${型号}|${系统版本}
                mObject.put("appid", activity.miniProgramAppid);
                mObject.put("event","visit_mini_program");//打开小程序
                mObject.put("time",System.currentTimeMillis()/1000);
                mObject.put("device",device);
                mObject.put("scene",scene);
                mObject.put("from",from);
                mObject.put("page",uri.getPath());
                mObject.put("ip",isWifi?"":SlugUtil.getHostIp());
                mObject.put("network_type",SlugNetWork.getNetworkType(activity).toLowerCase());
                // The open event is sent as a single-element array. Report failures are caught
                // here, so they never abort onCreate.
                data.put(0,mObject);
                MinProgramReport.report(data,activity);
            } catch (Exception ex) {
                SlugLog.e(TAG, ex);
            }

        } catch (Exception err) {
            SlugLog.e(TAG, "onCreate error:" + err.getMessage());
            finish();
        }
    }


    /**
     * 请求小程序包信息，检查是否需要更新
     */
    private void getMiniProgramInfo() {
        // The request runs on a new thread, so every callback touches the UI only through
        // runOnUiThread. onCreate calls this, and reloadMinProgram calls it again when it reloads
        // without a replace URL.
        try {
            SlugLog.i(TAG, "start getMiniProgramInfo");
            new Thread(new Runnable() {
                public void run() {
                    SlugUtil.requestGet("https://api.miniprogram.example/mini_program/api/v1/package", new SlugUtil.RequestCallback() {

                        public String getParameter() throws IOException, SlugException {

                            try {
                                SlugLog.i(TAG, "start getMiniProgramInfo getParameter");
                                // A missing local version is sent as empty. The built text looks
                                // like
                                // mp_appid=abc123&sdk_version=SDK_VERSION&mp_version=&branch=prod&
                                // before MinProgramUtil.getRequestParams takes it. Any exception
                                // returns null.
                                String version = MinProgramUtil.getLocalMiniProgramInfo(activity,miniProgramAppid,FIELD_VERSION);

                                StringBuilder sb = new StringBuilder();
                                sb.append("mp_appid=")
                                        .append(miniProgramAppid)
                                        .append("&")
                                        .append("sdk_version=")
                                        .append("SDK_VERSION")
                                        .append("&");
                                if (version == null) {
                                    version = "";
                                }
                                sb.append("mp_version=").append(version).append("&");
                                sb.append("branch=").append("prod").append("&");
                                return MinProgramUtil.getRequestParams(activity,miniProgramAppid, sb);
                            } catch (Exception err) {
                                SlugLog.e(TAG,err);
                            }
                            return null;
                        }

                        @Override
                        public void successCallback(InputStream inputStream) throws IOException, SlugException {
                            InputStreamReader reader = null;
                            BufferedReader br = null;
                            try {
                                SlugLog.i(TAG, "start getMiniProgramInfo successCallback");
                                reader = new InputStreamReader(inputStream);
                                br = new BufferedReader(reader);

                                StringBuilder sb = new StringBuilder();
                                String line = null;
                                // The body is joined line by line with no separators, which JSON
                                // parsing tolerates.
                                while ((line = br.readLine()) != null) {
                                    sb.append(line);
                                }
                                SlugLog.i(TAG, "getMiniProgramInfo data:" + sb.toString());

                                JSONObject obj = new JSONObject(sb.toString());
                                // Only code 0 counts as success. Then data.offline is tested
                                // before need_update, so an offline package is never downloaded.
                                // Any other code is treated like failedCallback.
                                if (obj.has("code") && obj.getInt("code") == 0) {
                                    JSONObject objData = obj.getJSONObject("data");
                                    // The offline alert waits for OK, then deletes the package
                                    // directory and local record and finishes. The path is rebuilt
                                    // with the same expression onCreate used for
                                    // MinProgramConfig.localminiprogramDir.
                                    if (objData.getBoolean("offline")) {
                                        //小程序已下线
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {

                                                    LoadingView.cancel();
                                                    dialog.alert("提示", "应用已被禁用", new MinProgramDialog.dialogAlertCallback() {
                                                        @Override
                                                        public void callback() {

                                                            String localdircache = SlugUtil.getLocalDownLoadFilePath(SlugMiniProgramActivity.this) + "miniprogramZip";
                                                            String localPathCache = localdircache + File.separator + miniProgramAppid;

                                                            File fileDir= new File(localPathCache);
                                                            //删除本地缓存目录
                                                            if(fileDir.exists()){
                                                                SlugUtil.deleteFile(fileDir);//清除文件夹
                                                            }
                                                            MinProgramUtil.deleteLocalMiniProgramInfo(activity,miniProgramAppid);//删除本地小程序信息
                                                            activity.finish();
                                                        }
                                                    });
                                            }
                                        });
                                    } else if (objData.getBoolean("need_update")) {
                                        // The version is kept in a field because
                                        // saveLocalProgramInfo(true) reads it only after the
                                        // download and config parse succeed.
                                        curProgramVersion = objData.getString(FIELD_VERSION);
                                        //更新 小程序
                                        downloadMiniProgramZip(objData.getString("download_url"), miniProgramAppid);
                                        SlugLog.i(TAG, "download miniprogram zip");
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                LoadingView.cancel();
                                            }
                                        });
                                        // No update needed: the spinner is cancelled, and the open
                                        // count and time are updated while no version is written.
                                        saveLocalProgramInfo(false);
                                        SlugLog.i(TAG, "use exists miniprogram");
                                    }
                                } else {
                                    // An error response closes the activity only when nothing
                                    // local was loaded; otherwise the local page stays.
                                    if (!hasLocalZipFile) {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialog.alert("提示", "连接失败，无法获取应用信息", new MinProgramDialog.dialogAlertCallback() {
                                                    @Override
                                                    public void callback() {
                                                        activity.finish();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            } catch (Exception err) {
                                SlugLog.e(TAG, err);
                            } finally {
                                // Reader, buffer and stream are each closed in their own try, so
                                // one failing close does not skip the others.
                                try {
                                    if (reader != null) {
                                        reader.close();
                                    }
                                } catch (Exception ex) {
                                    SlugLog.e(TAG, ex);
                                }
                                try {
                                    if (br != null) {
                                        br.close();
                                    }
                                } catch (Exception ex) {
                                    SlugLog.e(TAG, ex);
                                }
                                try {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                } catch (Exception ex) {
                                    SlugLog.e(TAG, ex);
                                }
                            }
                        }

                        @Override
                        public void failedCallback(String msg) {
                            // Same rule as an error response: without a local package the only
                            // choice offered is to close.
                            try {
                                SlugLog.i(TAG, "getMiniProgramInfo failedCallback");
                                if (!hasLocalZipFile) {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            dialog.alert("提示", "连接失败，无法获取应用信息", new MinProgramDialog.dialogAlertCallback() {
                                                @Override
                                                public void callback() {
                                                    activity.finish();
                                                }


                                            });
                                        }
                                    });
                                }
                            } catch (Exception err) {
                                SlugLog.e(TAG, err);
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception err) {
            SlugLog.e(TAG,err);
        }
    }

    /**
     * 下载并解压小程序包
     *
     * @param zipUrl 小程序包下载地址
     * @param miniProgramAppid 小程序 appId
     */
    private void downloadMiniProgramZip(final String zipUrl, final String miniProgramAppid) {

        try {
            SlugLog.i(TAG, "start downloadMiniProgramZip");

            // Both values must be non-empty; otherwise the call logs and returns without
            // requesting anything.
            if (SlugUtil.strIsEmpty(zipUrl) || SlugUtil.strIsEmpty(miniProgramAppid)) {
                SlugLog.e(TAG, "downloadMiniProgramZip error zipurl is " + zipUrl + "; miniProgramAppid:" + miniProgramAppid);
                return;
            }

            SlugUtil.requestGet(zipUrl, new SlugUtil.RequestCallback() {
                public String getParameter() throws IOException, SlugException {
                    return null;
                }

                /**
                 *  下载zip成功后 进行解压
                 * @param inputStream   inputStream
                 * @throws IOException 异常1
                 * @throws SlugException 异常2
                 */
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void successCallback(InputStream inputStream) throws IOException, SlugException {
                    ZipInputStream in = null;
                    try {
                        SlugLog.i(TAG, "start get miniprogram zip file successCallback");
                        in = new ZipInputStream(inputStream);
                        // Unpacks straight into the live package directory, the same folder
                        // onCreate may already be serving pages from. On failure with a local
                        // package present, only the return happens and the current page stays.
                        String tmpLocalFolder = MinProgramConfig.localminiprogramDir +  File.separator+miniProgramAppid;
                        boolean success = SlugUtil.UnZipFolder(in, tmpLocalFolder);
                        if (!success) { // 解压失败
                            if(!hasLocalZipFile){//无本地包时提示并关闭
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        dialog.alert("提示", "获取应用信息失败", new MinProgramDialog.dialogAlertCallback() {
                                            @Override
                                            public void callback() {
                                                activity.finish();
                                            }
                                        });
                                    }
                                });
                            }
                            return;
                        }
                        //update config
                        configJson = MinProgramUtil.parseConfig(activity,miniProgramAppid);
                        if(configJson != null) {
                            //保存小程序版本、时间、打开次数
                            saveLocalProgramInfo(true);

                            // Reapplies the header style and orientation from the new config and
                            // recomputes the page file exactly as onCreate does, with
                            // tmpLocalFolder in place of localAppIdPath.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    //更新页面 样式

                                    try{
                                        setNavigatorStyle(configJson);
                                        String deviceOrientation ="";
                                        if(configJson.has("deviceOrientation")){
                                            deviceOrientation= configJson.getString("deviceOrientation");
                                        }
                                        if(SlugUtil.strNotEmpty(deviceOrientation)){
                                            intiOrientation(deviceOrientation);
                                        }
                                        String url;
                                        if (miniProgramPagePath.isEmpty() || miniProgramPagePath.equals("/")) {
                                            String mainPage = configJson.getString("entry");
                                            url = tmpLocalFolder + File.separator + mainPage + ".html";
                                        } else {
                                            url = tmpLocalFolder + miniProgramPagePath;
                                        }
                                        if(url.indexOf(".html") == -1){
                                            url += ".html";
                                        }

                                        //重加载小程序
                                        String pageUrl = "file://" + url + miniProgramParams;
                                        SlugLog.i(TAG, "load page url:" + pageUrl);

                                        File isPageExit = new File(url);
                                        if(!isPageExit.exists()) {
                                            SlugLog.e(TAG, "页面打开失败");
                                            dialog.alert("提示", "页面加载失败", new MinProgramDialog.dialogAlertCallback() {
                                                @Override
                                                public void callback() {

                                                }
                                            });
                                            return;
                                        }

                                        // Replaces whatever firstFragment shows, including
                                        // about:blank when no package existed at launch.
                                        firstFragment.webViewLoadPage(pageUrl);
                                        SlugLog.i(TAG, "miniprogram updated reload page, url:" + url);
                                    }catch(Exception ex){
                                        SlugLog.e(TAG,ex);
                                    }
                                }
                            });
                        }else{
                            // An unparsable new package closes the activity only when there was no
                            // earlier package; otherwise it is logged and the current page
                            // remains.
                            if(!hasLocalZipFile) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        dialog.alert("提示", "解析失败", new MinProgramDialog.dialogAlertCallback() {
                                            @Override
                                            public void callback() {
                                                activity.finish();
                                            }
                                        });
                                    }
                                });
                                SlugLog.e(TAG,"miniProgramPageConfig is null，hasLocalZipFile is false");
                            }else{
                                SlugLog.e(TAG,"miniProgramPageConfig is null");
                            }
                        }
                    } catch (Exception err) {
                        SlugLog.e(TAG, err);
                    } finally {
                        // The raw stream and the zip wrapper are closed independently, each in its
                        // own guarded block.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception ex) {
                                SlugLog.e(TAG, ex);
                            }
                        }
                        if(in != null){
                            try {
                                in.close();
                            } catch (Exception ex) {
                                SlugLog.e(TAG, ex);
                            }
                        }

                    }
                }

                @Override
                public void failedCallback(String msg) {
                    try {
                        SlugLog.e(TAG, "下载小程序失败, message:" + msg);
                        //无本地zip包时提示并关闭
                        if (!hasLocalZipFile) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    dialog.alert("提示", "连接失败，无法获取应用信息", new MinProgramDialog.dialogAlertCallback() {
                                        @Override
                                        public void callback() {
                                            activity.finish();
                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception err) {
                        SlugLog.e(TAG, err);
                    }
                }
            });
        } catch (Exception err) {
            SlugLog.e(TAG, err);
        }
    }

    /**
     * 保存本地小程序信息，版本，时间，打开次数
     *
     * @param needUpdate 需要更新
     */
    private void saveLocalProgramInfo(boolean needUpdate) {

        // Reads the stored count, adds one and writes a new record with the current time in
        // milliseconds. A stored count of 4 becomes 5, and a missing count starts at 0, so the
        // first save stores 1. The version key is put into the record only when needUpdate is
        // true. A non-numeric count makes parseInt throw, and nothing is saved.
        try {
            SlugLog.i(TAG, "start saveLocalProgramInfo");
            JSONObject details =new JSONObject();
            int times=0 ;
            String count = MinProgramUtil.getLocalMiniProgramInfo(activity,miniProgramAppid,FIELD_COUNT);
            if(count != null){
                times = Integer.parseInt(count);
            }
            details.put(FIELD_TIME,System.currentTimeMillis());
            details.put(FIELD_COUNT,++times);
            if(needUpdate){
                details.put(FIELD_VERSION,curProgramVersion);
                SlugLog.i(TAG, "needUpdate,version:"+curProgramVersion);
            }

            MinProgramUtil.setLocalMiniProgramInfo(activity,miniProgramAppid,details);
        } catch (Exception err) {
            SlugLog.e(TAG, err);
        }
    }

    /**
     * 配置小程序跳转 activity
     */
    private void initJumpClass(String className,boolean needSendSelfClickBack){
        // An empty className returns early, leaving any jump class and finish flag already in the
        // singleton untouched.
        try {
            SlugLog.i(TAG, "start initJumpClass className:" + className);
            if (SlugUtil.strIsEmpty(className)) {
                return;
            }
            SlugConfig.getInstance().setJumpClassName(className);
            SlugConfig.getInstance().setFinishShouldSendMsgToGame(needSendSelfClickBack);
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * 初始化小程序配置信息
     */
    private void initSlugConfig(){
        // newSlugConfig runs before getInstance is used. On failure initedConfig stays false, so a
        // later call retries.
        try {
            SlugLog.i(TAG,"initSlugConfig");
            if(!initedConfig){
                SlugConfig.newSlugConfig(this);
                SlugConfig.getInstance().initMsdkInfo();
                initedConfig = true;
                SlugLog.i(TAG,"initedConfig");
            }
        }catch (Exception e){
            SlugLog.e(TAG,"activity initSlugConfig error "+e.getMessage());
        }
    }

    /**
     * 初始化屏幕方向
     *
     * @param orientation  "3"/"auto": 自动旋转, "2"/"portrait": 竖向, 其他: 横向
     */
    private void intiOrientation(String orientation) {
        // Maps the text to a sensor-driven orientation. "3" or auto lets the sensor choose; "2" or
        // portrait allows either portrait way. Any other value, such as "1" or landscape, locks to
        // sensor landscape. Empty input falls back to the configured default as text.
        try {
            if (SlugUtil.strIsEmpty(orientation)) {
                orientation = "" + SlugConfig.getInstance().getDefaultOrientation();
            }
            SlugLog.i(TAG, "activityOrient:" + orientation);
            switch (orientation) {
                case "3":
                case "auto":
                    // 自动
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case "2":
                case "portrait":
                    // 竖向
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                default:
                    // 横向
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }
        } catch (Exception err) {
            SlugLog.e(TAG,"intiOrientation ERROR:"+err.getMessage());
        }
    }

    /**
     * 关闭小程序，恢复到游戏页面
     */
    @Override
    public void finish() {
        // super.finish runs first, so the activity closes even if the follow-up throws. With a
        // jump class and the send flag set, that class is started with routeInfo=close. Otherwise
        // the exit animation is looked up by name; getIdentifier gives 0 when it is missing, which
        // means no animation.
        super.finish();
        try {
            SlugLog.i(TAG, "start finish");

            String jumpAppName = SlugConfig.getInstance().getJumpClassName();
            if (SlugUtil.strNotEmpty(jumpAppName) && SlugConfig.getInstance().getFinishShouldSendMsgToGame()) {
                SlugLog.i(TAG,"FinishShouldSendMsgToGame!");
                Intent intent = new Intent(activity, Class.forName(jumpAppName));
                intent.putExtra("routeInfo","close");
                activity.startActivity(intent);
            } else {
                overridePendingTransition(0, activity.getResources().getIdentifier("slugsdk_translate_down","anim",activity.getPackageName()));
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }


    /**
     * 获取 activity 中最上层的有效 fragment
     */
    public SlugWebViewFragment getTopFragment() {
        // The last non-null fragment in the manager's list is treated as the visible page. An
        // empty list gives null, and so does a fragment of another type, through the caught
        // ClassCastException.
        SlugWebViewFragment curFragment = null;
        try {
            SlugLog.i(TAG, "start getTopFragment");
            List fragments = getValidFragments();
            int validSize = fragments.size();
            if (validSize >= 1) {
                curFragment = (SlugWebViewFragment) fragments.get(validSize - 1);
            }
        } catch (Exception err) {
            SlugLog.e(TAG, err);
        }
        return curFragment;
    }

    /**
     * 获取有效的 fragments
     *
     * @return fragments
     */
    public List getValidFragments() {
        // Always returns a new list, empty when the manager has no fragments or an exception
        // occurs. Callers index into it and rely on its order following the page stack.
        List validFragments = new ArrayList<>();
        try {
            SlugLog.i(TAG, "start getValidFragments");
            FragmentManager fm = activity.getSupportFragmentManager();
            List fragments = fm.getFragments();

            if(fragments == null){
                SlugLog.i(TAG, "fragments:"+fragments);
                return validFragments;
            }
            int length = fragments.size();
            SlugLog.i(TAG, "getValidFragments size:" + length);
            for (int i = 0; i < length; i++) {
                if (fragments.get(i) != null) {
                    validFragments.add(fragments.get(i));
                }
                SlugLog.i(TAG, "curFragment:" + fragments.get(i));
            }
            SlugLog.i(TAG, "getValidFragments validSize:" + validFragments.size());
        } catch (Exception err) {
            SlugLog.e(TAG, err);
        }

        return validFragments;
    }

    /**
     * 获取 activity 结果
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param intent      intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            SlugLog.i(TAG, "onActivityResult fn");

            // Results go only to the top page's chrome client; super is not called. A result for a
            // request started by an earlier page therefore reaches whichever page is on top now.
            SlugWebViewFragment curFragment = getTopFragment();
            if (curFragment != null) {
                SlugWebChromeClient chromeClient = curFragment.getChromeClient();
                if (chromeClient != null) {
                    chromeClient.onActivityResult(requestCode, resultCode, intent);
                } else {
                    SlugLog.e(TAG, "chromeClient is null");
                }
            } else {
                SlugLog.e(TAG, "getTopFragment is null");
            }
        } catch (Exception err) {
            SlugLog.e(TAG, "onActivityResult error " + err.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        try {
            SlugLog.i(TAG, "onBackPressed fn");
            //返回上一层
            pageGoBack(1);
            SlugUtil.sendLocalBroadcast("onBackPressed", activity); //广播 onBackPressed 事件
        } catch (Exception err) {
            SlugLog.e(TAG, "onBackPressed error " + err.getMessage());
        }
    }

    /**
     * 当configuration发生改变时触发了调用此回调方法
     *
     * @param newConfig newConfig
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the button margins for the new orientation and restyles the menu panel only
        // while it is visible. initSlugConfig does nothing once initedConfig is set.
        super.onConfigurationChanged(newConfig);
        try {
            SlugLog.i(TAG,"onConfigurationChanged");

            try {
                initSlugConfig();
            } catch (Exception e) {
                SlugLog.e(TAG, e.getMessage());
            }

            setMenuCloseButtonStyle(activity);

            if(menuPanel != null && menuPanel.getVisibility() == View.VISIBLE){
                menuPanel.setOrientationStyle(activity);//更新屏幕方向
            }

        } catch (Exception err) {
            SlugLog.e(TAG, "onConfigurationChanged error " + err.getMessage());
        }
    }


    /**
     * 上下文菜单
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            SlugLog.i(TAG, "onCreateContextMenu fn");
            // Context menus are built by the top page's web view; with no top page or web view,
            // only an error is logged.
            SlugWebViewFragment curFragment = getTopFragment();
            if (curFragment != null) {
                SlugWebView webView = curFragment.getWebView();
                if (webView != null) {
                    webView.onCreateContextMenu(menu, v, menuInfo);
                } else {
                    SlugLog.e(TAG, "webView is null");
                }
            } else {
                SlugLog.e(TAG, "getTopFragment is null");
            }
        } catch (Exception err) {
            SlugLog.e(TAG, "onCreateContextMenu error " + err.getMessage());
        }
    }


    /**
     * 销毁时上报各页面停留时间和小程序停留时间，并手动移除 fragment
     ***/
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDestroy() {
        // For each remaining page, stay time is the stored pageStayTime plus, when
        // pageShowStartTime is non-zero, the time since it was shown, measured with
        // SystemClock.uptimeMillis. Pages flagged isReplacePage report replacePageStayTime by the
        // same rule. A page shown at 10000 with 2000 stored, ending at 16000, stays 8000.
        try {
            SlugLog.i(TAG, "onDestroy fn");
            SlugUtil.sendLocalBroadcast("onDestroy", activity);
            LoadingView.destroy();// loading 销毁

            List fragments = getValidFragments();
            int validSize = fragments.size();
            if (validSize > 0) {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                JSONArray data = new JSONArray();
                long curTime = System.currentTimeMillis() / 1000;
                long nowTime = SystemClock.uptimeMillis();
                for (int i = 0; i < validSize; i++) {
                    SlugWebViewFragment curFragment = (SlugWebViewFragment) fragments.get(i);

                    //上报数据
                    JSONObject mObject = new JSONObject();

                    long stayTime = curFragment.pageShowStartTime == 0 ? curFragment.pageStayTime : ((nowTime - curFragment.pageShowStartTime) + curFragment.pageStayTime);
                    miniprogramStayTime += stayTime;


                    long stayReplaceTime = curFragment.pageShowStartTime == 0 ? curFragment.replacePageStayTime : ((nowTime - curFragment.pageShowStartTime) + curFragment.replacePageStayTime);
                    long stayduration =stayTime;
                    if(curFragment.isReplacePage){
                        stayduration =stayReplaceTime;
                    }
                    mObject.put("appid", activity.miniProgramAppid);
                    mObject.put("event","leave_page");//页面离开
                    mObject.put("time",curTime);
                    mObject.put("page",curFragment.getPagePath());//页面路径
                    mObject.put("stay_duration",stayduration);//停留时间
                    data.put(i,mObject);

                    transaction.remove(curFragment);
                }

                SlugLog.i(TAG, "fragments.size():" + fragments.size());
                // commitAllowingStateLoss is used because onDestroy can run after
                // onSaveInstanceState, when a plain commit would throw.
                transaction.commitAllowingStateLoss();

                try {
                    SlugLog.i(TAG, "start report leave minprogram");
                    //上报数据
                    JSONObject mObject = new JSONObject();
                    mObject.put("appid", activity.miniProgramAppid);
                    mObject.put("event","leave_mini_program");//小程序离开
                    mObject.put("time",System.currentTimeMillis()/1000);
                    mObject.put("stay_duration",miniprogramStayTime);
                    // page_depth is the page count before removal. miniprogramStayTime by now also
                    // includes pages popped earlier by pageGoBack and reloadMinProgram. The
                    // leave_page entries and this event go out in one report.
                    mObject.put("page_depth",validSize);//页面栈
                    mObject.put("page",getTopFragment().getPagePath());//页面路径

                    data.put(mObject);
                    MinProgramReport.report(data,activity);
                } catch (Exception ex) {
                    SlugLog.e(TAG, ex);
                }
            }
        } catch (Exception err) {
            SlugLog.e(TAG, "onDestroy error " + err.getMessage());
        }
        // super.onDestroy runs last, after reporting and fragment removal, whatever happened
        // above.
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent. onCreate does not run again, so the open mini program
        // keeps its current page.
        setIntent(intent);
        SlugLog.i(TAG,"onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            SlugLog.i(TAG, "start onPause");
            // Pause, restart and stop are only broadcast locally; this activity keeps no state of
            // its own for them.
            SlugUtil.sendLocalBroadcast("onPause",activity);
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            SlugLog.i(TAG, "onRequestPermissionsResult fn");
            SlugWebViewFragment curFragment = getTopFragment();
            if (curFragment != null) {
                SlugWebView webView = curFragment.getWebView();
                if (webView != null) {
                    // Permission results go to the top page's web view, the same routing as
                    // context menus.
                    webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
                } else {
                    SlugLog.e(TAG, "webView is null");
                }
            } else {
                SlugLog.e(TAG, "getTopFragment is null");
            }
        } catch (Exception err) {
            SlugLog.e(TAG, "onRequestPermissionsResult error " + err.getMessage());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            SlugLog.i(TAG, "onRestart fn");
            SlugUtil.sendLocalBroadcast("onRestart",activity);
        } catch (Exception err) {
            SlugLog.e(TAG, "onRestart error " + err.getMessage());
        }

    }

    /**
     * 保存数据
     **/
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            SlugLog.i(TAG, "onSaveInstanceState fn");
            super.onSaveInstanceState(savedInstanceState);
            if (savedInstanceState != null) {
                // Pairs with the savedInstanceState lookup in onCreate, which is used only when
                // the relaunch intent has no url.
                savedInstanceState.putString("url", homePage);
            } else {
                SlugLog.e(TAG, "onSaveInstanceState error savedInstanceState is null");
            }
        } catch (Exception err) {
            SlugLog.e(TAG, "onSaveInstanceState error " + err.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            SlugLog.i(TAG, "onStop fn");
            SlugUtil.sendLocalBroadcast("onStop", activity);
        } catch (Exception err) {
            SlugLog.e(TAG, "onStop error " + err.getMessage());
        }
    }

    /**
     * 小程序页面回退
     * @param delta 小程序需要后退的页面数
     */
    public void pageGoBack(int delta) {
        // delta is clamped to validSize - 1, so the first page is never removed here. With 4 pages
        // and delta 5, delta becomes 3 and the loop removes indices 3, 2 and 1. Only with one page
        // or none does going back finish the activity. A delta of 0 or less removes nothing and
        // reports an empty array.
        try {
            SlugLog.i(TAG, "start pageGoBack delta:" + delta);
            FragmentManager fm = activity.getSupportFragmentManager();
            List fragments = getValidFragments();
            int validSize = fragments.size();
            SlugLog.i(TAG, "pageGoBack validSize:" + validSize);
            if (validSize > 1) {
                Resources resources = activity.getResources();
                int slugsdk_translate_in = resources.getIdentifier("slugsdk_translate_in", "anim", activity.getPackageName());
                int slugsdk_translate_out = resources.getIdentifier("slugsdk_translate_out", "anim", activity.getPackageName());

                if (delta >= validSize) {
                    delta = validSize - 1;
                }
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setCustomAnimations(slugsdk_translate_in, slugsdk_translate_out);
                JSONArray data = new JSONArray();
                long curTime = System.currentTimeMillis() / 1000;
                long nowTime = SystemClock.uptimeMillis();

                for (int i = validSize - 1; i >= validSize - delta; i--) {
                    SlugWebViewFragment curFragment = (SlugWebViewFragment) fragments.get(i);
                    // i never drops below validSize - delta, which is at least 1 after clamping,
                    // so i - 1 is always a valid index.
                    SlugWebViewFragment topFragment = (SlugWebViewFragment) fragments.get(i - 1);
                    String pagepath = curFragment.getPagePath();
                    long pageShowStartTime = curFragment.pageShowStartTime;
                    long pageStayTime = curFragment.pageStayTime;
                    long replacePageStayTime = curFragment.replacePageStayTime;
                    boolean isReplace = curFragment.isReplacePage;

                    transaction.remove(curFragment);

                    // Only the page that ends up on top is told to take over, once, at the deepest
                    // removal.
                    if (i == validSize - delta) {//最后一个
                        topFragment.computedTopFragmentLogic(false, true);
                    }

                    //上报数据
                    JSONObject mObject = new JSONObject();
                    // Same stay rule as onDestroy. Pages popped here also add to
                    // miniprogramStayTime, so the final leave event covers them.
                    long stayTime = pageShowStartTime == 0 ? pageStayTime : ((nowTime - pageShowStartTime) + pageStayTime);
                    miniprogramStayTime += stayTime;

                    long stayReplaceTime = pageShowStartTime == 0 ? replacePageStayTime : ((nowTime - pageShowStartTime) + replacePageStayTime);
                    long stayduration = stayTime;
                    if (isReplace) {
                        stayduration = stayReplaceTime;
                    }

                    mObject.put("appid", activity.miniProgramAppid);
                    mObject.put("event", "leave_page");//页面离开
                    mObject.put("time", curTime);
                    mObject.put("page", pagepath);//页面路径
                    mObject.put("stay_duration", stayduration);//停留时间
                    data.put(mObject);

                }

                // All removals share one transaction with the in and out animations, so they
                // commit together; the report is sent after the commit.
                transaction.commit();

                MinProgramReport.report(data, activity);
            } else {
                activity.finish();
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * 重新加载小程序
     * @param replaceUrl 替换页面
     */
    public void reloadMinProgram(String replaceUrl) {
        try {
            SlugLog.i(TAG, "start reloadMinProgram");

            // Starts the spinner. Within this method only the missing-local-page branch cancels
            // it.
            LoadingView.start();
            FragmentManager fm = activity.getSupportFragmentManager();
            List fragments = getValidFragments();
            int length = fragments.size();
            SlugLog.i(TAG, "fragment size:" + length);

            if (length > 1) {
                FragmentTransaction transaction = fm.beginTransaction();
                JSONArray data = new JSONArray();
                long curTime = System.currentTimeMillis() / 1000;
                long nowTime =SystemClock.uptimeMillis();


                // Removes every page above index 0 and reports each as leave_page. Unlike
                // pageGoBack, no page is told to become top, since firstFragment is reloaded next.
                for (int i = length - 1; i > 0; i--) {

                    if (fragments.get(i) != null) {
                        SlugWebViewFragment curFragment = (SlugWebViewFragment) fragments.get(i);
                        String pagepath = curFragment.getPagePath();
                        long pageShowStartTime = curFragment.pageShowStartTime;
                        long pageStayTime = curFragment.pageStayTime;
                        long replacePageStayTime = curFragment.replacePageStayTime;
                        boolean isReplace = curFragment.isReplacePage;

                        transaction.remove(curFragment);

                        //上报数据
                        JSONObject mObject = new JSONObject();
                        long stayTime = pageShowStartTime == 0 ? pageStayTime : ((nowTime - pageShowStartTime) + pageStayTime);
                        miniprogramStayTime += stayTime;
                        long stayReplaceTime = pageShowStartTime == 0 ? replacePageStayTime : ((nowTime - pageShowStartTime) + replacePageStayTime);
                        long stayduration =stayTime;
                        if(isReplace){
                            stayduration =stayReplaceTime;
                        }

                        mObject.put("appid", activity.miniProgramAppid);
                        mObject.put("event", "leave_page");//页面离开
                        mObject.put("time", curTime);
                        mObject.put("page", pagepath);//页面路径
                        mObject.put("stay_duration", stayduration);//停留时间
                        data.put(mObject);
                    }
                }

                transaction.commit();
                MinProgramReport.report(data,activity);
            }

            if(firstFragment != null){
                // isCDNPage is cleared first and set again only for an https replace URL.
                firstFragment.isCDNPage = false;
                if (SlugUtil.strIsEmpty(replaceUrl)) {
                    //无替换页面数据等同 webview reload
                    firstFragment.getWebView().reload();
                    getMiniProgramInfo();
                } else {
                    // The https test ignores case. The login info is appended raw, after & when
                    // the URL already contains ? and after ? otherwise, and the fragment is
                    // reattached after it. So the https scheme, a colon and the part //host/p?a=1
                    // with fragment top become that part followed by &, the login info and #top.
                    if (replaceUrl.toLowerCase().startsWith("https")) {//替换页面为网络页面
                        firstFragment.isCDNPage = true;
                        String flag = "?";
                        if (replaceUrl.indexOf("?") > -1) {
                            flag = "&";
                        }
                        Uri replaceUri = Uri.parse(replaceUrl);
                        String Scheme = replaceUri.getScheme();
                        String Part = replaceUri.getEncodedSchemeSpecificPart();
                        String cdnopid = Scheme + ":" + Part + flag + MinProgramConfig.msdkLoginInfo;

                        String Fragment = replaceUri.getEncodedFragment();
                        if (SlugUtil.strNotEmpty(Fragment)) {
                            cdnopid = cdnopid + "#" + Fragment;
                        }
                        firstFragment.webViewLoadPage(cdnopid);

                    } else {//替换页面为本地
                        Uri replaceUri = Uri.parse(replaceUrl);
                        String query = replaceUri.getEncodedQuery();
                        String path = replaceUri.getPath();
                        // Any other URL is treated as a page inside the local package. Its path
                        // goes under the appid directory, .html is added when absent, and the
                        // encoded query is reattached only after the file is found.
                        String url =  MinProgramConfig.localminiprogramDir+ File.separator+miniProgramAppid+ File.separator+path;
                        if(url.indexOf(".html") <= -1){
                            //补全 html 后缀
                            url += ".html";
                        }

                        File isPageExit = new File(url);
                        // A missing file cancels the spinner and alerts, leaving firstFragment's
                        // current page in place. The popped pages are already gone.
                        if(!isPageExit.exists()) {
                            SlugLog.e(TAG, "页面加载失败");
                            LoadingView.cancel();
                            activity.dialog.alert("提示", "页面加载失败", new MinProgramDialog.dialogAlertCallback() {
                                @Override
                                public void callback() {

                                }
                            });
                            return;
                        }

                        if (SlugUtil.strNotEmpty(query)) {
                            url = url + "?" + query;
                        }
                        firstFragment.webViewLoadPage(url);
                    }
                }

            }else{
                SlugLog.e(TAG,"firstFragment is null");
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }

    }

    /**
     * 添加菜单和关闭按钮
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addMenuCloseButton() {
        try {
            SlugLog.i(TAG, "start addMenuCloseButton");
            // Close finishes the activity. The first menu click creates the panel full size on top
            // of everything in the root layout, and later clicks call show on that same instance.
            menuCloseButton = new MenuCloseButton(activity,new MenuCloseButton.Callback() {
                @Override
                public void closeButtonClick(View v) {
                    try {
                        SlugLog.i(TAG, "start closeButtonClick");
                        activity.finish();
                    } catch (Exception err) {
                        SlugLog.e(TAG,err);
                    }
                }

                @Override
                public void menuButtonClick(View v) {
                    try {
                        SlugLog.i(TAG, "start menuButtonClick");
                        if(menuPanel ==null){
                            menuPanel =new MinProgramMenuPanel(activity);
                            RelativeLayout.LayoutParams menuLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            miniProgramWrapLayout.addView(menuPanel, menuLp);//添加菜单组
                        }else{
                            menuPanel.show();
                        }
                    } catch (Exception err) {
                        SlugLog.e(TAG,err);
                    }
                }

            });
            // Anchored top-right. setMenuCloseButtonStyle reads these params back, so it must run
            // after addView.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            miniProgramWrapLayout.addView(menuCloseButton, lp);
            setMenuCloseButtonStyle(activity);
        } catch (Exception err) {
            SlugLog.e(TAG,err);
        }
    }


    /**
     * 设置菜单和关闭按钮的位置
     * @param activity activity
     */
    private void setMenuCloseButtonStyle(Activity activity){
        try {
            SlugLog.i(TAG, "start setMenuCloseButtonStyle");
            // Right margin is 14dp. Portrait adds the notch height to the 12dp top margin so the
            // button clears the cutout, while landscape uses 12dp alone. For an 80px notch in
            // portrait the top margin is densityPx(12) + 80.
            int topnavHeight = 0;
            if (SlugNotchScreen.isNotchScreen(activity)) {
                topnavHeight = SlugNotchScreen.getNotchHeight(activity);
            }
            RelativeLayout.LayoutParams lp_menu = (RelativeLayout.LayoutParams) menuCloseButton.getLayoutParams();
            lp_menu.rightMargin = SlugUtil.densityPx(activity,14);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横向
                lp_menu.topMargin = SlugUtil.densityPx(activity,12);
            } else {
                lp_menu.topMargin = SlugUtil.densityPx(activity,12) + topnavHeight;
            }
            menuCloseButton.setLayoutParams(lp_menu);
        } catch (Exception err) {
            SlugLog.e(TAG,err);

        }
    }

    /**
     * 根据配置设置菜单和关闭按钮的显示与颜色
     * @param miniProgramData  小程序配置
     */
    private void setNavigatorStyle(JSONObject miniProgramData){
        // navigationBarHide true hides the button. Otherwise it is shown with style 2 when
        // navigationBarColor is exactly "black", and with style 1 for any other value, a missing
        // key or a null config.
        try {
            SlugLog.i(TAG, "start setNavigatorStyle config:" + miniProgramData);
            if (miniProgramData != null && miniProgramData.has("navigationBarHide") && miniProgramData.getBoolean("navigationBarHide")) {
                menuCloseButton.setVisibility(View.GONE);
            } else {
                menuCloseButton.setVisibility(View.VISIBLE);
                //小程序header 颜色
                if (miniProgramData != null && miniProgramData.has("navigationBarColor") && miniProgramData.getString("navigationBarColor").equals("black")) {
                    menuCloseButton.setStyle(2);
                } else {
                    menuCloseButton.setStyle(1);
                }
            }
        } catch (Exception err) {
            SlugLog.e(TAG,err);

        }
    }

    /**
     * 多进程设置数据目录 webviewDataDirectorySuffix 在不同进程之间需要保证唯一性
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void setWebviewDataDirectory(){
        // Runs only on API 28 and above, and only in a process whose name contains the suffix.
        // WebView.setDataDirectorySuffix must be called before the first WebView in the process is
        // created, so onCreate calls this before adding the first fragment. A late call throws and
        // is logged.
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                String webviewDataDirectorySuffix ="slugsdk_ingame_webview";
                if (processName.contains(webviewDataDirectorySuffix)) {
                    try {
                        WebView.setDataDirectorySuffix(webviewDataDirectorySuffix);
                        SlugLog.i(TAG,"setDataDirectorySuffix");
                    }catch (Exception e){
                        SlugLog.e(TAG,e.getMessage());
                    }
                }
            }
        }catch (Exception e){
            SlugLog.e(TAG,e.getMessage());
        }

    }
}
