/*
 * Builds a web view bound to an Activity and lets the user save a long-pressed image to external
 * storage. The constructor sets up the context menu and download handling, tunes the settings, and
 * adds SDK version text to the user agent. A long press on an image stores its URL in imgUrl and
 * adds a save item. Choosing it runs requestPermission, which either starts SaveImage at once or
 * asks for write permission. The hosting Activity must forward its permission result to
 * onRequestPermissionsResult, which starts SaveImage with the same imgUrl; SaveImage downloads the
 * image, writes a JPEG and shows the outcome in a toast.
 */
package com.tencent.slugsdk.stable.webview;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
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

public class SlugWebView extends WebView {
	
	private final static String TAG = "SlugWebView";
	
	private static final String DIR_APPCACHE = "appcache";
	private static final String DIR_DATABASES = "databases";
	private static final String DIR_GEOLOCATION = "geolocation";
	
	private static final String HEADER_TITLE = "提示";
	private static final String HEADER_CANCEL = "取消";
	
	private static final String MENU_ITEMTITLE = "存储图像";
	
	private static final String TOAST_SAVEIMAGETOSD = "存储图像时需要访问SD卡";
	private static final String TOAST_SAVEIMAGETOSD_NOPERMISSION = "没有权限存储图像，可在\"设置->应用管理\"中打开存储权限";
	
	/**
	 * Passed to requestPermissions and checked in onRequestPermissionsResult; the save only starts
	 * when the forwarded result carries this same code.
	 */
	private static final int EXTERNAL_STORAGE_REQUEST_CODE = 2017;
	/**
	 * Menu item ids are derived from the view id, so the save item gets id 1 and the cancel item
	 * gets 1 + 1 = 2.
	 */
	private static final int WEBVIEW_ID = 1;
	
	private static final String INTENT_ACTION = "android.intent.action.VIEW";
	
	/**
	 * The final agent is the base agent, then versionType, then this text, then versionName; with
	 * a stable SDK it reads base + " Stable Android TIEM Ingame Browser/" + version name.
	 */
	private static final String USER_AGENT = " Android TIEM Ingame Browser/";
	private static final String USER_AGENT_NEWEST = " Newest";
	private static final String USER_AGENT_STABLE = " Stable";
	
	/**
	 * URL of the last long-pressed image, set in onCreateContextMenu and read later by both save
	 * paths, including after the asynchronous permission answer.
	 */
	private String imgUrl;
	
	/**
	 * Used for menu registration, starting intents, permission requests and toasts.
	 */
	private Activity ctx;
	
	/**
	 * All setup runs in one try block, so an exception partway through leaves the later settings
	 * unapplied and is only logged.
	 */
	public SlugWebView(final Activity ctx) {
		super(ctx);
		try {
			this.ctx = ctx;
			// A fixed id is needed because onCreateContextMenu computes menu item ids from
			// getId().
			setId(WEBVIEW_ID);
			//用于弹出对话框存储图片
			ctx.registerForContextMenu(this);
			//用于下载文件
			setDownloadListener(new DownloadListener() {
				// Downloads are not handled in the view; the URL goes to whichever Activity
				// handles a VIEW intent, and a missing handler is only logged.
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(INTENT_ACTION, uri);
						ctx.startActivity(intent);
					} catch (Exception e) {
						SlugLog.e(TAG, e);
					}
				}
			});
			//移除searchBoxJavaBridge_,accessibility,accessibilityTraversal这些高权限的Javascript Interface
			if (Build.VERSION.SDK_INT >= 11) {
		    	this.removeJavascriptInterface("searchBoxJavaBridge_");
		    	this.removeJavascriptInterface("accessibility");
		    	this.removeJavascriptInterface("accessibilityTraversal");
		    }
		    WebSettings settings = getSettings();
		    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		    // The cache mode is chosen once, at construction; a later change in connectivity does
		    // not switch it.
		    if (cm.getActiveNetworkInfo() == null){
		    	//Prefer local cache when no network
		    	settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		    } else {
		    	//Use cache or remote based on the headers.
		    	settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		    }
		    // Both parts stay empty if the config instance is null or throws, which leaves the
		    // base agent plus USER_AGENT with nothing after the slash.
		    String versionType = "";
		    String versionName = "";
		    try {
			    if (null != SlugConfig.getInstance()) {
			    	versionName = SlugConfig.getInstance().getSdkVersion();
			    	if (SlugConfig.getInstance().isNewVersionSDK()) {
			    		versionType = USER_AGENT_NEWEST;
			    	} else {
			    		versionType = USER_AGENT_STABLE;
			    	}
			    }
		    } catch (Exception e) {
		    	SlugLog.e(TAG, e);
		    }
		    PrivacyUtils.setUserAgent(settings, settings.getUserAgentString() + versionType + USER_AGENT + versionName);
		    settings.setJavaScriptEnabled(true);
		    settings.setAllowFileAccess(true);
		    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		    settings.setSupportZoom(true);
		    settings.setBuiltInZoomControls(true);
		    settings.setUseWideViewPort(true);
		    settings.setSupportMultipleWindows(false);
		    if (Build.VERSION.SDK_INT >= 11) {
		    	settings.setDisplayZoomControls(false);
		    }
		    settings.setLoadWithOverviewMode(true);
		    settings.setAppCacheEnabled(true);
		    settings.setDatabaseEnabled(true);
		    settings.setDomStorageEnabled(true);
		    settings.setGeolocationEnabled(true);
		    // Cache, database and geolocation data each go to their own app-private directory,
		    // which getDir creates if needed.
		    settings.setAppCacheMaxSize(Long.MAX_VALUE);
		    settings.setAppCachePath(ctx.getDir(DIR_APPCACHE, Activity.MODE_PRIVATE).getPath());
		    settings.setDatabasePath(ctx.getDir(DIR_DATABASES, Activity.MODE_PRIVATE).getPath());
		    settings.setGeolocationDatabasePath(ctx.getDir(DIR_GEOLOCATION, Activity.MODE_PRIVATE).getPath());
		    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		    settings.setSavePassword(false);
		    //可以调试webview, Android4.4开始才有这个接口
		    if (Build.VERSION.SDK_INT >= 19
		    		&& (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
		    	WebView.setWebContentsDebuggingEnabled(true);
		    }
		    if (Build.VERSION.SDK_INT >= 21) {
		    	//2: compatibility mode, passive mixed content such as images is allowed, scripts are not
		    	settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		    }
		    //Sync.
	        CookieSyncManager.createInstance(ctx);
	    	CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private void requestPermission() {
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				int permissionCheck = ContextCompat.checkSelfPermission(ctx,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(ctx,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(ctx, TOAST_SAVEIMAGETOSD, Toast.LENGTH_SHORT).show();
					}
					ActivityCompat.requestPermissions(ctx,
							new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
							EXTERNAL_STORAGE_REQUEST_CODE);
				} else {
					new SaveImage().execute(imgUrl);
				}
			} else {
				new SaveImage().execute(imgUrl);
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}
	
	/**
	 * Adds the save and cancel items only when the hit test reports an image or an image inside a
	 * link; any other target leaves the menu empty.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		try {
			MenuItem.OnMenuItemClickListener mOnMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
				@Override
			    public boolean onMenuItemClick(MenuItem item) {
					// Items are matched by title rather than id, so only the save item returns
					// true; cancel returns false and is left unconsumed.
					if (null != item.getTitle() && MENU_ITEMTITLE.equals(item.getTitle().toString())) {
						requestPermission();
					} else {
						return false;
					}
			        return true;
			    }
			};
			if (v instanceof WebView) {
	            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
	            if (null == result)
					return;
	            int type = result.getType();
	            if (WebView.HitTestResult.IMAGE_TYPE == type
	            		|| WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type) {
	                // For these two hit types, getExtra holds the image source URL.
	                imgUrl = result.getExtra();
	                menu.setHeaderTitle(HEADER_TITLE);
	                menu.add(0, v.getId(), 0, MENU_ITEMTITLE)
	                	.setOnMenuItemClickListener(mOnMenuItemClickListener);
	                menu.add(0, v.getId() + v.getId(), 1, HEADER_CANCEL)
						.setOnMenuItemClickListener(mOnMenuItemClickListener);
	            }
	        }
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}
	
	/**
	 * The hosting Activity must call this with its own result, since nothing here receives it
	 * directly. Other request codes are ignored, and only the first grant entry is checked because
	 * one permission was requested.
	 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void onRequestPermissionsResult (int requestCode, String[] permissions,
			int[] grantResults) {
		if (EXTERNAL_STORAGE_REQUEST_CODE == requestCode) {
			try {
				// An empty array, as when the request is interrupted, falls through to the
				// no-permission toast.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new SaveImage().execute(imgUrl);
				} else {
					Toast.makeText(ctx.getApplicationContext(), TOAST_SAVEIMAGETOSD_NOPERMISSION, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				SlugLog.e(TAG, e);
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private class SaveImage extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				String url = params[0];
				URL mUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection)mUrl.openConnection();
	            connection.setRequestProperty("Accept","*/*");
	            // The connection attempt waits up to 10 s, and each read up to 40 s.
	            connection.setConnectTimeout(10000 /* milliseconds */);
	            connection.setReadTimeout(40000 /* milliseconds */);
	            InputStream is = connection.getInputStream();
	            Bitmap bitmap = BitmapFactory.decodeStream(is);
	            is.close();
	            connection.disconnect();
	            // Images go to an IngameBrowser folder at the external storage root, which is
	            // created on first use.
	            File file = new File(Environment.getExternalStorageDirectory(), "IngameBrowser");  
	            if (!file.exists() && !file.mkdir()) {
	            	return "创建存储路径失败";
	            }
	            // Names come from the current time in milliseconds, so saves made in different
	            // milliseconds never share a file name.
	            String filename = System.currentTimeMillis()+".jpg"; 
	            file = new File(file,filename);
	            FileOutputStream fos = new FileOutputStream(file);
	            // Quality 100 is the JPEG maximum; every source format is re-encoded as JPEG.
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
	            fos.flush();  
	            fos.close();
	            String filePath = file.getAbsolutePath();
	            // Asks the media scanner to index the new file so that gallery apps can list it.
	            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ filePath)));
				return "存储图像成功";
			} catch (Exception e) {
				SlugLog.e(TAG, e);
				return "存储图像失败";
			}
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// Uses the application context so the toast does not depend on the Activity's
				// window.
				Toast.makeText(ctx.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				SlugLog.e(TAG, e);
			}
		}
	}
}
