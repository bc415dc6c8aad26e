/*
 * Hosts a web page in an activity and forwards its lifecycle callbacks, permission and activity
 * results, back presses and context-menu events to one of two static delegate sets, the newest or
 * the stable web view implementation. The static newVersion flag picks the set. isNewVersion fills
 * it once per instance from the shared SlugConfig, and several callbacks refresh it before they
 * dispatch. For in-game launches, onCreate first copies login, app-id, orientation and background
 * settings from the intent extras into SlugConfig, and only then calls the delegate's
 * onCreateMethod. Location permission results are answered here, as a JSON reply to the page call
 * named by callbackId.
 */
package com.tencent.slugsdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.config.SlugMainService;
import com.tencent.slugsdk.minprogram.MinProgramConfig;
import com.tencent.slugsdk.newest.webview.PermissionReminderView;
import com.tencent.slugsdk.newest.webview.SlugWebActivityMethod;
import com.tencent.slugsdk.util.SlugDevice;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugPermissionUtil;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.superplayer.api.SuperPlayerSDKMgr;

import org.json.JSONObject;

public class SlugWebActivity extends Activity {
    private static final String TAG = "SlugWebActivity";
    private PermissionReminderView permissionReminderView;
    /**
     * Points at this same instance; passed to the delegates, the local broadcasts and the service
     * start.
     */
    private Activity activity = SlugWebActivity.this;
    /**
     * Guards the config setup in isNewVersion so it runs once per activity instance; later calls
     * only return the stored flag.
     */
    private boolean  initedConfig = false;
    /**
     * Static, so it is shared by every instance and read by the static onJsCallBack. A new
     * instance starts from whatever value the last one left, and it is true before any config has
     * been read.
     */
    public static boolean  newVersion = true;

    public static final int EXTERNAL_STORAGE_REQUEST_CODE = 2017;
    /**
     * Only this code is matched in onRequestPermissionsResult; results with any other code go to
     * the delegate.
     */
    public static final int LOCATION_REQUEST_CODE = 2018;
    /**
     * Public and set from outside this class; it holds the page call that is waiting for a
     * location answer and is cleared once that answer is sent.
     */
    public String callbackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            SlugLog.i(TAG,"onCreate fn");

            SuperPlayerSDKMgr.setDeviceInfo("NONE","NONE","NONE","NONE","NONE");

            Intent intent = getIntent();
            if (intent == null) {
                SlugLog.e(TAG,"onCreate: intent is null");
                this.finish();
                return;
            }
            String url = intent.getStringExtra("url");
            // When the intent carries no url extra, the url stored in the saved-state bundle is
            // used instead.
            if (url == null && savedInstanceState != null) {
                url = savedInstanceState.getString("url");
            }
            // A missing or empty URL ends the activity at once. The overridden finish still
            // dispatches finishMethod, even though the delegate's onCreateMethod never ran.
            if (SlugUtil.strIsEmpty(url)) {
                SlugLog.e(TAG,"url is null");
                this.finish();
                return;
            }
            try {
                // isNewVersion builds the shared config as a side effect, so it has to run before
                // the config is read just below.
                newVersion = isNewVersion();
            }catch (Exception e){
                SlugLog.e(TAG, e.getMessage());
            }

            boolean bOpenIngame = intent.getBooleanExtra("openIngame",false);
            // The ingameorient query parameter of the page URL overrides the orientation from the
            // extras, on both the in-game path and the plain path.
            Uri callbackUri = Uri.parse(url);
            String ingameorient = callbackUri.getQueryParameter("ingameorient");
            SlugConfig mSlugConfig = SlugConfig.getInstance();
            if(bOpenIngame){
                if(mSlugConfig != null){

                    // These go into static fields, so they stay in place for whatever reads them
                    // after this activity is gone.
                    MinProgramConfig.openPageInitParams = intent.getStringExtra("openPageInitParams");
                    MinProgramConfig.msdkLoginInfo = intent.getStringExtra("msdkLoginInfo");

                    mSlugConfig.setQqAppId(intent.getStringExtra("qqAppid"));
                    mSlugConfig.setWxAppId(intent.getStringExtra("wxAppid"));
                    mSlugConfig.setInitedService(intent.getBooleanExtra("initedService",false));
                    mSlugConfig.setOpenId(intent.getStringExtra("openid"));
                    mSlugConfig.setLoginPlatformType(intent.getIntExtra("platform",0));


                    // Precedence is the query parameter, then the supportedOrientations extra,
                    // then 3. For example, "?ingameorient=2" gives 2; with neither present the
                    // value is 3. A non-numeric parameter throws, and the outer catch then
                    // finishes the activity.
                    int supportedOrientations = SlugUtil.strNotEmpty(ingameorient)?Integer.parseInt(ingameorient):intent.getIntExtra("supportedOrientations",3);
                    mSlugConfig.setDefaultOrientation(supportedOrientations);


                    String className = intent.getStringExtra("className");
                    boolean setFinishShouldSendMsg = intent.getBooleanExtra("finishShouldSendMsgToGame",false);

                    // The jump class name and its finish flag are only written when a class name
                    // is given; otherwise the config keeps its earlier values.
                    if(SlugUtil.strNotEmpty(className)){
                        mSlugConfig.setJumpClassName(className);
                        mSlugConfig.setFinishShouldSendMsgToGame(setFinishShouldSendMsg);
                    }
                    // A colour string that fails to parse is caught here, leaving the config's
                    // earlier background colour, and the launch goes on.
                    try {
                        String webviewBackground = intent.getStringExtra("webviewBackground");
                        if (SlugUtil.strNotEmpty(webviewBackground)) {
                            SlugLog.i(TAG,"webviewBackground:" + webviewBackground + ";hexcolor:" + SlugUtil.HextoColor(webviewBackground));
                            mSlugConfig.setBackgroundColor(SlugUtil.HextoColor(webviewBackground));
                        }else {
                            SlugLog.i(TAG,"use default webviewBackground");
                            mSlugConfig.setBackgroundColor(mSlugConfig.getDefaultBackgroundColor());
                        }
                    }catch (Exception e2){
                        SlugLog.e(TAG,e2);
                    }



                } else {
                    SlugLog.e(TAG,"SlugConfig.getInstance error");
                }

                // Only in-game launches set the web view data directory, and they do it before the
                // delegate creates any web view.
                setWebviewDataDirectory();

            }

            // Runs on both paths. Without a query parameter, a plain launch uses whatever default
            // orientation the config already holds.
            if( mSlugConfig != null){
                intiOrientation(ingameorient);
            }

            if(newVersion){
                SlugWebActivityMethod.onCreateMethod(intent, this,activity, savedInstanceState);
            }else {
                com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.onCreateMethod(intent, this,activity, savedInstanceState);
            }
        }catch (Exception e){
            SlugLog.e(TAG,"onCreate:" + e.getMessage());
            this.finish();
        }


    }
//初始化横竖屏
    private void intiOrientation(String orientation){
        try {
            // Mapping: 1 gives sensor landscape, 2 sensor portrait, 3 any sensor orientation, and
            // every other value, for example 0 or 7, falls back to sensor landscape. A parse
            // failure is caught below and leaves the requested orientation unchanged.
            int UserOrient = 3;
            if (SlugUtil.strIsEmpty(orientation)) {
                UserOrient = SlugConfig.getInstance().getDefaultOrientation();
            } else {
                UserOrient = Integer.parseInt(orientation);
            }

            SlugLog.i(TAG,"activityOrient:" + UserOrient);

            switch (UserOrient) {
                case 1:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case 2:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case 3:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                default:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }catch (Exception e){
            SlugLog.e(TAG,"intiOrientation ERROR:" + e.getMessage());
        }
    }
    //判断是否启用新的版本
    private boolean isNewVersion(){
        try {
            SlugLog.i(TAG,"isNewVersion fn");
            // If newSlugConfig or initMsdkInfo throws, initedConfig stays false, so the next call
            // retries and newVersion keeps its earlier value in the meantime.
            if( !initedConfig) {
                SlugConfig.newSlugConfig(this );
                SlugConfig.getInstance().initMsdkInfo();
                newVersion = SlugConfig.getInstance().isNewVersionSDK();
                initedConfig = true;
                SlugLog.i(TAG, "WxAppId:" + SlugConfig.getInstance().getWxAppId());
            }

            SlugLog.i(TAG,"isNewVersion:" + newVersion);
        }catch (Exception e){
            SlugLog.e(TAG,"activity isNewVersion error " + e.getMessage());
        }

        return newVersion;
    }

    @TargetApi(Build.VERSION_CODES.P)
    private void setWebviewDataDirectory(){
        try {
            // Application.getProcessName exists from API 28. Only a process whose name contains
            // the marker gets its own web view data directory suffix. WebView allows this only
            // before the first web view is used in the process, which is why the call sits in
            // onCreate ahead of the delegate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String sprocessName = Application.getProcessName();
                if (sprocessName.contains("slugsdk_ingame_webview")) {
                    try {
                        WebView.setDataDirectorySuffix("slugsdk_ingame_webview");
                        SlugLog.i(TAG, "setDataDirectorySuffix");
                    } catch (Exception e) {
                        SlugLog.e(TAG,e.getMessage());
                    }
                }
            }
        }catch (Exception e){
            SlugLog.e(TAG,e.getMessage());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults){
        try {
            SlugLog.i(TAG,"onRequestPermissionsResult fn");
            try {
                newVersion = isNewVersion();
            }catch (Exception e){
                SlugLog.e(TAG, e.getMessage());
            }

            // Location results are answered here on both paths; other request codes are
            // delegated.
            if (requestCode == LOCATION_REQUEST_CODE) {
                handleLocationPermission();
            } else if( newVersion ) {
                SlugWebActivityMethod.onRequestPermissionsResultMethod(requestCode,permissions,grantResults);
            }else {
                com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.onRequestPermissionsResultMethod(requestCode,permissions,grantResults);
            }
        } catch (Exception e) {
            SlugLog.e(TAG,"onRequestPermissionsResult error " + e.getMessage());
        }

    }

    /** Answers the page's call on the web view that shows it, the newest or the stable one. */
    public static void onJsCallBack(String callbackId, String response) {
        if (newVersion) {
            SlugWebActivityMethod.onJsCallBack(callbackId, response);
        } else {
            com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.onJsCallBack(callbackId, response);
        }
    }

    private void handleLocationPermission(){
        try {
            hidePermissionTip();

            // Without a pending page call nothing is sent, but the permission tip has already been
            // hidden.
            if (TextUtils.isEmpty(callbackId)) return;

            String response = null;
            JSONObject jsonObject= new JSONObject();
            boolean checkPermission = SlugPermissionUtil.checkPermission(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            });

            // Reply codes are strings: "1" with longitude and latitude, "-1" when permission is
            // granted but no location is available, "-2" when permission is missing.
            if (checkPermission) {
                Location location = SlugDevice.getLocation(this);

                if (location == null) {
                    jsonObject.put("code","-1");
                } else {
                    jsonObject.put("code","1");
                    jsonObject.put("longitude",location.getLongitude());
                    jsonObject.put("latitude",location.getLatitude());

                    SlugLog.i(TAG,"promptGetLocation : " + location.getLongitude() + ";" + location.getLatitude());
                }
            } else {
                jsonObject.put("code","-2");
            }

            response = jsonObject.toString();

            // The reply goes through the static dispatcher, so it reaches whichever web view set
            // newVersion currently selects.
            onJsCallBack(callbackId, response);

            // Cleared so that a later result cannot answer the same page call twice. If anything
            // above throws, the exception is swallowed and the id stays set.
            callbackId = null;
        } catch (Exception e) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            SlugLog.i(TAG,"onSaveInstanceState fn");
            // The superclass state is saved only for a non-null bundle, and the delegate adds its
            // own state into the same bundle after that.
            if (outState != null) {
                super.onSaveInstanceState(outState);
                try {
                    newVersion = isNewVersion();
                }catch (Exception e){
                    SlugLog.e(TAG, e.getMessage());
                }
                if( newVersion ) {
                    SlugWebActivityMethod.onSaveInstanceStateMethod(outState);
                }else {
                    com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.onSaveInstanceStateMethod(outState);
                }
            } else {
                SlugLog.e(TAG,"onSaveInstanceState error savedInstanceState is null");
            }
        } catch (Exception e) {
            SlugLog.e(TAG,"onSaveInstanceState error " + e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // The superclass runs first, so the delegate sees the activity already updated to the new
        // configuration.
        super.onConfigurationChanged(newConfig);
        try {
            SlugLog.i(TAG,"onConfigurationChanged fn");
            try {
                newVersion = isNewVersion();
            }catch (Exception e){
                SlugLog.e(TAG, e.getMessage());
            }
            if( newVersion ) {
                SlugWebActivityMethod.onConfigurationChangedMethod(newConfig);
            }else {
                com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.onConfigurationChangedMethod(newConfig);
            }
        } catch (Exception e) {
            SlugLog.e(TAG,"onConfigurationChanged error " + e.getMessage());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            SlugLog.i(TAG,"onRestart fn");
            // onRestart, onStop, onDestroy and onBackPressed broadcast the event name locally
            // before delegating. These four use the stored flag rather than refreshing it through
            // isNewVersion.
            SlugUtil.sendLocalBroadcast("onRestart", activity);
            if( newVersion ) {
                SlugWebActivityMethod.onRestartMethod();
            }else {
                com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.onRestartMethod();
            }
        } catch (Exception e) {
            SlugLog.e(TAG,"onRestart error " + e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            SlugLog.i(TAG,"onStop fn");
            SlugUtil.sendLocalBroadcast("onStop", activity);
            if( newVersion ) {
                SlugWebActivityMethod.onStopMethod();
            }else {
                com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.onStopMethod();
            }
        } catch (Exception e) {
            SlugLog.e(TAG,"onStop error " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The delegate tears down first, then the main service is started. super.onDestroy sits
        // outside the try, so it runs even when either step fails.
        try {
            SlugLog.i(TAG,"onDestroy fn");
            SlugUtil.sendLocalBroadcast("onDestroy", activity);
            if( newVersion ) {
                SlugWebActivityMethod.onDestroyMethod();
            }else {
                com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.onDestroyMethod();
            }
            try {
                SlugLog.i(TAG,"start goto SlugMainService");
                // Starting the service is wrapped separately, so a failure there is logged without
                // masking the delegate's teardown.
                Intent mainService = new Intent(activity, SlugMainService.class);
                activity.startService(mainService);
            }catch (Exception e){
                SlugLog.e(TAG,e);
            }
        }catch (Exception e){
            SlugLog.e(TAG,"onDestroy error " + e.getMessage());
        }

        super.onDestroy();
    }

    @Override
    public void finish(){
        // The platform finish is requested before the delegate's finishMethod runs. This override
        // is also reached from the early exits in onCreate, so the delegate may be told to finish
        // without ever having been created.
        super.finish();
        try {
            SlugLog.i(TAG,"finish fn");
            if( newVersion ) {
                SlugWebActivityMethod.finishMethod();
            }else {
                com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.finishMethod();
            }
        }catch (Exception e){
            SlugLog.e(TAG,"finish error " + e.getMessage());
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            SlugLog.i(TAG,"onActivityResult fn");
            try {
                newVersion = isNewVersion();
            }catch (Exception e){
                SlugLog.e(TAG, e.getMessage());
            }
            if( newVersion ) {
                SlugWebActivityMethod.onActivityResultMethod(requestCode, resultCode, data);
            }else {
                com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.onActivityResultMethod(requestCode, resultCode, data);
            }
        }catch (Exception e){
            SlugLog.e(TAG,"onActivityResult error " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        try {
            SlugLog.i(TAG,"onBackPressed fn");
            // super.onBackPressed is never called, so whether a back press closes the activity is
            // left entirely to the delegate.
            SlugUtil.sendLocalBroadcast("onBackPressed", activity);
            if( newVersion ) {
                SlugWebActivityMethod.onBackPressedMethod();
            }else {
                com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.onBackPressedMethod();
            }
        } catch (Exception e) {
            SlugLog.e(TAG,"onBackPressed error " + e.getMessage());
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        // The superclass adds its entries first; the delegate then adds its own items to the same
        // menu.
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            SlugLog.i(TAG,"onCreateContextMenu fn");
            try {
                newVersion = isNewVersion();
            }catch (Exception e){
                SlugLog.e(TAG, e.getMessage());
            }
            if( newVersion ) {
                SlugWebActivityMethod.onCreateContextMenuMethod(menu,v,menuInfo);
            }else {
                com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.onCreateContextMenuMethod(menu,v,menuInfo);
            }
        } catch (Exception e) {
            SlugLog.e(TAG,"onCreateContextMenu error " + e.getMessage());
        }
    }


    public void showPermissionTip(String tip) {
        // The dialog style is looked up by name at runtime; if the resource is absent,
        // getIdentifier returns 0.
        int resId = getResources().getIdentifier( "SlugDialog","style",getPackageName());
        // The new view replaces the stored reference. hidePermissionTip dismisses only the view
        // stored here, and handleLocationPermission calls it before it answers the page.
        permissionReminderView = new PermissionReminderView(this,resId);
        permissionReminderView.initData(tip);
    }
    public void hidePermissionTip() {
        if (permissionReminderView != null) {
            permissionReminderView.dismiss();
            permissionReminderView = null;
        }
    }
}
