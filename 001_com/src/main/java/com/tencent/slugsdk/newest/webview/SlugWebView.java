/*
 * Configures a Tencent X5 WebView for an in-game browser and lets users save long-pressed images
 * to storage. The constructor sets downloads, cache mode, the user agent and storage paths once,
 * using the hosting Activity kept in ctx. Saving runs in a fixed order: onCreateContextMenu stores
 * the image address in imgUrl, the menu listener calls requestPermission, and the SaveImage task
 * downloads and writes the file, either at once or through onRequestPermissionsResult after a
 * grant. The image address lives only in imgUrl, so a later long-press replaces the address that a
 * pending save will use.
 */
package com.tencent.slugsdk.newest.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.evrerex.systemcall.PrivacyUtils;
import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SlugWebView extends WebView{

    private static final String TAG="SlugWebView";
    private static final int WEBVIEW_ID = 1;
    /**
     * onMenuItemClick compares an item's title with this text, so changing it changes both the
     * label and the match that starts a save.
     */
    private static final String MENU_ITEMTITLE = "存储图像";
    private static final String HEADER_TITLE = "提示";
    private static final String HEADER_CANCEL = "取消";
    private static final String DIR_APPCACHE = "appcache";
    private static final String DIR_DATABASES = "databases";
    private static final String DIR_GEOLOCATION = "geolocation";
    private static final String INTENT_ACTION = "android.intent.action.VIEW";
    private static final String TOAST_SAVEIMAGETOSD = "存储图像时需要访问SD卡";
    private static final String TOAST_SAVEIMAGETOSD_NOPERMISSION = "没有权限存储图像，可在\"设置->应用管理\"中打开存储权限";
    /**
     * Appended to the engine's user agent together with the Newest or Stable marker and the SDK
     * version.
     */
    private static final String USER_AGENT = " Android TIEM Ingame Browser/";
    private static final String USER_AGENT_NEWEST = " Newest";
    private static final String USER_AGENT_STABLE = " Stable";
    /**
     * Address of the last long-pressed image, set by onCreateContextMenu and read when the save
     * finally runs.
     */
    private String imgUrl;
    /**
     * The hosting Activity is needed for the context menu registration, permission requests,
     * startActivity and app storage directories.
     */
    private Activity ctx;

    public SlugWebView(Activity act) {
        super(act);
        try {
            ctx = act;
            setId(WEBVIEW_ID);
            // Registration makes a long-press on this view reach onCreateContextMenu, which builds
            // the save menu.
            ctx.registerForContextMenu(this);
            // Downloads are not handled in the view; each download URL is handed to any app that
            // handles ACTION_VIEW, and a launch failure is only logged.
            setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(INTENT_ACTION, uri);
                        ctx.startActivity(intent);

                    } catch (Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Removes these named JavaScript bridges from the page on API 11 and later.
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            }

            WebSettings webSettings = getSettings();
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // The cache mode is chosen once at construction: with no active network it prefers
            // cached content, otherwise it uses normal loading, so a later change in connectivity
            // does not update it.
            if(networkInfo == null) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }

            String sdkVersion = "";
            String _slug = "";

            try {
                // If the config is missing or throws, both parts stay empty and the user agent
                // ends with the bare browser marker.
                if(null != SlugConfig.getInstance()) {
                    sdkVersion = SlugConfig.getInstance().getSdkVersion();
                    boolean isNewVersionSdk = SlugConfig.getInstance().isNewVersionSDK();
                    _slug = isNewVersionSdk ? USER_AGENT_NEWEST : USER_AGENT_STABLE;
                }
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
            String orgUserAgent = webSettings.getUserAgentString();
            // For example, engine agent "A", a new-version SDK and version "2.1" give "A Newest
            // Android TIEM Ingame Browser/2.1"; a stable SDK puts " Stable" in place of " Newest".
            String userAgent = orgUserAgent + _slug + USER_AGENT + sdkVersion;
            PrivacyUtils.setUserAgent(webSettings,userAgent);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportMultipleWindows(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);
            }
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            // The app cache, database and geolocation stores each get their own private app
            // directory, created by getDir if absent.
            webSettings.setAppCachePath(ctx.getDir(DIR_APPCACHE, Context.MODE_PRIVATE).getPath());

            webSettings.setDatabasePath(ctx.getDir(DIR_DATABASES, Context.MODE_PRIVATE).getPath());
            webSettings.setGeolocationDatabasePath(ctx.getDir(DIR_GEOLOCATION, Context.MODE_PRIVATE).getPath());
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setSavePassword(false);

            if (Build.VERSION.SDK_INT >= 19) {
                // Remote debugging of page content is turned on only when the app itself is built
                // debuggable.
                setWebContentsDebuggingEnabled((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and later, the compatibility mode lets pages on secure origins load
                // some insecure subresources.
                webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // createInstance must run before getInstance, or there is no sync manager to sync.
            CookieSyncManager.createInstance(ctx);
            CookieSyncManager.getInstance().sync();
        }catch (Exception e){
            SlugLog.e(TAG, e);
        }
    }


    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                // Android 10 以下的小米手机禁用图片保存功能
                if("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)){
                    return ;
                }
            }
            // A single listener serves both items; it returns false for the cancel item, so that
            // item does nothing beyond closing the menu.
            final MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getTitle() != null && MENU_ITEMTITLE.equals(item.getTitle().toString())) {
                        requestPermission();
                        return true;
                    }
                    return false;
                }
            };

            if (v instanceof WebView) {
                WebView view = (WebView) v;
                WebView.HitTestResult result = view.getHitTestResult();
                if (result == null) {
                    return;
                }
                int type = result.getType();
                // Only a plain image or an image inside a link gets the menu; other long-press
                // targets show no items.
                if (HitTestResult.IMAGE_TYPE == type
                        || HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type) {
                    // For these hit types getExtra returns the image address, kept for the later
                    // save.
                    imgUrl = result.getExtra();
                    menu.setHeaderTitle(HEADER_TITLE);
                    menu.add(0, v.getId(), 0, MENU_ITEMTITLE).setOnMenuItemClickListener(listener);
                    // With the view id 1 set in the constructor, the save item gets id 1 and the
                    // cancel item gets 1 + 1 = 2.
                    menu.add(0, v.getId() + v.getId(), 1, HEADER_CANCEL).setOnMenuItemClickListener(listener);
                }
            }
        }catch (Exception e){
            SlugLog.e(TAG, e);
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void requestPermission(){
        try {
            // Below Android 10 the file goes to shared external storage and needs the write
            // permission; from Android 10 the check is skipped, matching SaveImage's use of the
            // app's own external directory there.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ctx,TOAST_SAVEIMAGETOSD,Toast.LENGTH_SHORT).show();
                    // answered in onRequestPermissionsResult (request code 2017)
                    ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2017);
                    return;
                }
            }
            // The save runs at once when no request is needed, using the address stored by
            // onCreateContextMenu.
            new SaveImage().execute(imgUrl);
        }catch (Exception e){
            SlugLog.e(TAG, e);
        }
    }
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are left to other handlers.
        if (2017 != requestCode) {
            return;
        }
        try {
            // An empty result array, as for a cancelled request, counts as denied and shows the
            // long no-permission toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new SaveImage().execute(imgUrl);
            }else {
                Toast.makeText(ctx.getApplicationContext(),TOAST_SAVEIMAGETOSD_NOPERMISSION, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            SlugLog.e(TAG, e);
        }
    }
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class SaveImage extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... sParam) {
            try {
                // sParam[0] is the stored image address passed to execute.
                URL url = new URL(sParam[0]);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestProperty("Accept", "*/*");
                // Waits up to 10 seconds to connect and 40 seconds for each read before the
                // exception path returns the failure message.
                urlConn.setConnectTimeout(10000);
                urlConn.setReadTimeout(40000);
                InputStream is = urlConn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                urlConn.disconnect();
                File path;
                // The base directory follows the same version split as the permission check in
                // requestPermission.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    path = Environment.getExternalStorageDirectory();
                } else {
                    path = ctx.getExternalFilesDir(null);
                }
                File dir = new File(path, "IngameBrowser");
                // mkdir creates only the last level, so the base directory must already exist; the
                // string returned when it fails is shown as the toast.
                if (!dir.exists() && !dir.mkdir()) {
                    return "创建存储路径失败";
                }
                // Files are named by the current time in milliseconds, so each save normally gets
                // a new name, and the name is always .jpg whatever the source format.
                String imgName = System.currentTimeMillis() + ".jpg";
                File imgFile = new File(dir,imgName);
                FileOutputStream fos = new FileOutputStream(imgFile);
                // Writes the decoded bitmap as JPEG at quality 100, the highest setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                //保存到系统相册
                String filePath = imgFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android 10 and later a copy is also inserted into the system image store,
                    // since the file itself sits in the app directory.
                    MediaStore.Images.Media.insertImage(ctx.getContentResolver(), filePath, imgName, null);
                }
                // The scan broadcast asks the media scanner to index the written file on every
                // version.
                ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + filePath)));
                return "存储图像成功";
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
            // Any exception in download, decode or write ends here with the failure message.
            return "存储图像失败";
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // onPostExecute runs on the main thread, so the result string can be shown as a
                // toast; the application context is used.
                Toast.makeText(ctx.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                SlugLog.e(TAG, e);
            }
        }
    }
}
