/*
 * Builds the root RelativeLayout for a full-screen web page inside a given Activity, with all
 * setup done in the constructor. It applies the configured background colour and asks the window
 * decor for immersive full-screen flags. On notch screens it also records the notch height and
 * sets the window's cutout-mode field. Callers then take the layout from getView, add children
 * through addViewForLayoutParams or getLayoutParams, and call getLayoutParams again after
 * orientation changes. setLayoutToContentView installs the layout as the activity's content.
 */
package com.tencent.slugsdk.newest.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNotchScreen;

import java.lang.reflect.Field;

@SuppressWarnings("WeakerAccess")
public class SlugLayout {

    private static final String TAG = "SlugLayout";
    private static final String SYSTEM_PROPERTIES = "android.os.SystemProperties";
    private static final String METHOD_GETINT = "getInt";
    private static final String VIVO_FTFEATURE = "android.util.FtFeature";
    private static final String METHOD_ISFEATURESUPPORT = "isFeatureSupport";
    private static final String OPPO_HETEROMORPHISM = "com.oppo.feature.screen.heteromorphism";
    private static final String HW_NOTCHSIZEUTIL = "com.huawei.android.util.HwNotchSizeUtil";
    private static final String METHOD_HASNOTCHINSCREEN = "hasNotchInScreen";
    private static final String METHOD_GETNOTCHSIZE = "getNotchSize";
    private static final String MANUFACTURER_OPPO = "oppo";
    private static final String MANUFACTURER_VIVO = "vivo";
    private static final String MANUFACTURER_HUAWEI = "huawei";
    private static final String MANUFACTURER_XIAOMI = "Xiaomi";
    private static final String RO_MIUI_NOTCH = "ro.miui.notch";
    private static final String LAYOUT_INDISPLAYCUTOUTMODE = "layoutInDisplayCutoutMode";
    private static final int VIVO_NOTCH = 32;
    private static final int WEBVIEW_ID = 1;

    /**
     * Kept after construction because getLayoutParams reads the current orientation from this
     * activity's resources on every call.
     */
    @SuppressWarnings("FieldCanBeLocal") private Activity act = null;
    @SuppressWarnings("FieldCanBeLocal") private RelativeLayout layout = null;
    /**
     * Both are set only in initLayout; notchHeight stays 0 whenever no notch was detected.
     */
    private boolean notchScreen = false;
    private int notchHeight = 0;
    private int backgroundColor;

    /**
     * Any exception during setup is logged and swallowed, so layout can remain null and getView
     * then returns null.
     */
    public SlugLayout(Activity activity) {
        try {
            this.act = activity;
            initLayout();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    private void initLayout() {
        try {
            layout = new RelativeLayout(act);
            // 设置背景颜色
            backgroundColor = SlugConfig.getInstance().getBackgroundColor();
            layout.setBackgroundColor(backgroundColor);
            // Separate try, so a failure while applying the UI flags does not skip the notch
            // detection below.
            try {
                SlugLog.i(TAG, "start setSystemUiVisibility");
                // Lays content out under the status and navigation bars and hides both; with
                // IMMERSIVE_STICKY, bars revealed by a swipe hide again on their own.
                act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }catch (Exception e){
                SlugLog.e(TAG, e);
            }
            notchScreen = SlugNotchScreen.isNotchScreen(act);
            if(notchScreen){
                notchHeight = SlugNotchScreen.getNotchHeight(act);
                try {
                    Window window = act.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // The cutout-mode field is written by reflection; where LayoutParams has no
                    // such field, getDeclaredField throws, the error is logged and the window is
                    // left unchanged.
                    Class clazz1 = WindowManager.LayoutParams.class;
                    Field layoutInDisplayCutoutMode = clazz1.getDeclaredField(LAYOUT_INDISPLAYCUTOUTMODE);
                    layoutInDisplayCutoutMode.setInt(layoutParams, 1);
                    // Writing the attributes back is what makes the window apply the changed
                    // field; editing the object returned by getAttributes alone is not enough.
                    window.setAttributes(layoutParams);
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public void addViewForLayoutParams(View view) {
        try {
            layout.addView(view, getLayoutParams());
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public int getBackgroundColor(){
        return backgroundColor;
    }

    @SuppressLint("InlinedApi")
    public RelativeLayout.LayoutParams getLayoutParams() {
        RelativeLayout.LayoutParams params = null;
        try {
            int notchHeight = 0;
            if(notchScreen) {
                notchHeight = this.notchHeight;
            }
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if(act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }else{
                params.topMargin = 0;
                params.bottomMargin = 0;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            params = null;
        }
        return params;
    }

    public ViewGroup getView() {
        return layout;
    }

    /**
     * Installs layout as the activity content with wrap-content params that anchor to the bottom
     * and right of the view whose id is WEBVIEW_ID; failures are only logged.
     */
    public void setLayoutToContentView() {
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, WEBVIEW_ID);
            params.addRule(RelativeLayout.ALIGN_RIGHT, WEBVIEW_ID);
            act.setContentView(layout, params);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

}
