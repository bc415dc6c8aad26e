/*
 * Hosts one mini program page in a web view inside a fragment: `init` builds the view and loads
 * the page URL, then the fragment answers lifecycle events. The parent activity's fragment stack
 * decides which fragment is on top, and in most paths only that fragment runs page show/hide and
 * app show/hide/launch callbacks in the page's JavaScript, using callback ids held on the web
 * view. Visible time adds up between resume and pause using uptime. The first real load reports a
 * visit_page event that includes the previous page's path. `init` must run before the view is
 * created, because `onCreateView` returns the wrapper built there and registers the local
 * broadcast receiver that `onDestroy` later unregisters.
 */
package com.tencent.slugsdk.minprogram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"deprecation", "unused"})
public class SlugWebViewFragment extends Fragment {

	private static final String TAG = "SlugWebViewFragment";
	
	// Owning activity, set by init and used as context, for the fragment stack and for the app id;
	// before init it is null, so most methods below throw inside their try blocks and only log.
	private SlugMiniProgramActivity activity;
	
	// 本地广播
	private LocalBroadcastManager localBroadcastManager;
	private LocalReceiver localReceiver;
	
	private RelativeLayout webviewWrap;
	private SlugWebView webView;
	private SlugWebViewClient viewClient;
	private SlugWebChromeClient chromeClient;
	
	private Handler handler;
	// Delay in milliseconds before the load-timeout dialog: 60000 ms is 60 seconds.
	private final static int TIMEOUT = 60000; // 超时时间，60秒
	// Current page URL after webViewLoadPage has normalised it; getPagePath derives the reported
	// path from this value.
	private String pageUrl;
	
	// Uptime in milliseconds when the page last became visible; 0 means no visible span is being
	// timed, so a pause without a prior show adds nothing.
	public long pageShowStartTime = 0;
	public long pageStayTime = 0;
    // Receives exactly the same increments as pageStayTime, so it is a second running total of
    // visible time.
    public long replacePageStayTime = 0;
	
    public boolean isReplacePage = false;
    // Chooses URL handling: false means a local file page, true means an https page; init hands
    // its value to the web view client, so it must be set before init to reach that client.
    public boolean isCDNPage = false;
    
	// Makes the visit_page report happen once per fragment even if webViewLoadPage is called
	// again.
	private boolean reportVistedPage = false;
	
	/**
	 * 初始化webview
	 * @param activity
	 * @param pageUrl
	 */
	public void init(SlugMiniProgramActivity activity, String pageUrl) {
		this.activity = activity;
		this.pageUrl = pageUrl;
		
		// The wrapper fills its parent and is the view onCreateView hands back to the fragment
		// manager.
		webviewWrap = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams webviewwrapparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webviewWrap.setLayoutParams(webviewwrapparams);
		
		webView = new SlugWebView(this.activity);
		// The background colour is applied only when the config singleton exists; otherwise the
		// web view keeps its default.
		if (SlugConfig.getInstance() != null) {
			webView.setBackgroundColor(SlugConfig.getInstance().getBackgroundColor());
		}
		
		// The chrome client gets this fragment, while the view client gets only a snapshot of
		// isCDNPage taken at this point.
		chromeClient = new SlugWebChromeClient(this.activity, this.webView, this);
		viewClient = new SlugWebViewClient(this.activity, this.isCDNPage);
		
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewClient);
		
		webviewWrap.addView(webView, SlugUtil.getLayoutParams(this.activity));
		
		// With an empty URL the web view stays blank until webViewLoadPage is called later.
		if (SlugUtil.strNotEmpty(pageUrl)) {
			webViewLoadPage(pageUrl);
		}
	}
	
	// Passes noCheck as false, so only the top fragment records time or runs callbacks.
	public void computedTopFragmentLogic(boolean pauseOrAppHide) {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start computedTopFragmentLogic");
			
			computedTopFragmentLogic(pauseOrAppHide, false);
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
	}
	
	// A pause adds the elapsed visible time to both totals, and a show starts timing; noCheck
	// skips the top-fragment test here and in onPageShowFn. Example: shown at uptime 10000 and
	// paused at 13500, 3500 ms is added to each total and the start time goes back to 0.
	public void computedTopFragmentLogic(boolean pauseOrAppHide, boolean noCheck) {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start computedTopFragmentLogic force:" + noCheck);
			
			if (isTopWebView() || noCheck) {
				SlugLog.i(TAG + "SlugWebViewFragment", "start computedTopFragmentLogic is top fragment");
				
				if (pauseOrAppHide) { // fragment pause
					
					// The zero check stops two pauses in a row from counting the same span twice.
					if (pageShowStartTime != 0) {
						pageStayTime = pageStayTime + SystemClock.uptimeMillis() - pageShowStartTime;
						replacePageStayTime = replacePageStayTime + SystemClock.uptimeMillis() - pageShowStartTime;
						pageShowStartTime = 0;
						
						SlugLog.i(TAG + "SlugWebViewFragment", "computed stayTime:" + pageStayTime + ";replacePageStayTime:" + replacePageStayTime);
					}
					
					// onPageHideFn tests isTopWebView again, so with noCheck true a non-top
					// fragment still records time but runs no hide callback.
					onPageHideFn();
				} else {
					pageShowStartTime = SystemClock.uptimeMillis();
					
					SlugLog.i(TAG + "SlugWebViewFragment", "computed pageShowStartTime:" + pageShowStartTime);
					
					onPageShowFn(noCheck);
				}
			} else {
				SlugLog.i(TAG + "SlugWebViewFragment", "start computedTopFragmentLogic not top fragment");
			}
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
	}
	
	/**
	 * 注册本地广播
	 */
	private void attachBroadCastReceiver() {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start attachBroadCastReceiver");
			
			// Listens only for the "broadcast.local.action" action on the activity's local
			// broadcast manager; onDestroy unregisters the receiver.
			localBroadcastManager = LocalBroadcastManager.getInstance(activity);
			localReceiver = new LocalReceiver();
			IntentFilter intentFilter = new IntentFilter("broadcast.local.action");
			localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
	}
	
	private void onPageHideFn() {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start onPageHideFn");
			
			if (isTopWebView() && SlugUtil.strNotEmpty(webView.onPageHideCallbackId))
			{
				// The script first checks that customBrowserInterface and the callback entry
				// exist, so an id the page never registered does nothing; the returned value is
				// ignored.
				webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds['" + webView.onPageHideCallbackId + "']){customBrowserInterface.callbackIds['" + webView.onPageHideCallbackId + "']();}", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
					}
				});
			}
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
	}
	
	private void onPageShowFn(boolean noCheck) {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start onPageShowFn");
			
			// noCheck lets a forced show run the callback without being the top web view.
			if ((noCheck || isTopWebView()) && SlugUtil.strNotEmpty(webView.onPageShowCallbackId))
			{
				webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds['" + webView.onPageShowCallbackId + "']){customBrowserInterface.callbackIds['" + webView.onPageShowCallbackId + "']();}", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
					}
				});
			}
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
	}
	
	public void webViewLoadPage(String url) {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start webViewLoadPage url:" + url);
			
			if (SlugUtil.strIsEmpty(url)) {
				SlugLog.i(TAG + "SlugWebViewFragment", "url is empty, url:" + url);
				
				return;
			}
			
			// Only the lowercase copy is tested; the URL that loads keeps its original case.
			String tmpurl = url.toLowerCase();
			if (!isCDNPage) {
				if (!tmpurl.startsWith("file:"))
					url = "file://" + url;
			
				// ".html" may appear anywhere, so "a.html?x=1" is left as it is.
				if (tmpurl.indexOf(".html") == -1)
					url = url + ".html";
			} else {
				if (!tmpurl.startsWith("https")) {
					SlugLog.i(TAG + "SlugWebViewFragment", "url is error, url:" + url);
					
					return;
				}
			}
			
			pageUrl = url; // 设置当前页面的url
			
			if (webView != null)
				webView.loadUrl(url); // 加载新页面
			else
				SlugLog.e(TAG + "SlugWebViewFragment", "webViewLoadPage webView is null");
			
			// The Handler is bound to the calling thread's looper; cancelLoadTimeout and onDestroy
			// clear the handler this field currently holds.
			handler = new Handler();
			
			// 如果60秒钟页面未打开，弹出提示框
			handler.postDelayed(new Runnable() {
				@Override
			    public void run() {
					LoadingView.showErrorDialog("加载超时");
			    }
			}, TIMEOUT);
			
			try {
				// The blank-page check comes after the timeout is scheduled, so about:blank still
				// gets a timeout.
				if (url.indexOf("about:blank") > -1) { // 白屏页面，不进行埋点统计
					SlugLog.i(TAG + "SlugWebViewFragment", "about:blank page");
					
					return;
				}
				
				if (reportVistedPage) { // 已经埋点，不进行重复埋点
					SlugLog.i(TAG + "SlugWebViewFragment", "had reported visit page");
					
					return;
				}
			
				SlugLog.i(TAG + "SlugWebViewFragment", "start report visit page url");
				
				// 埋点逻辑
				pageShowStartTime = SystemClock.uptimeMillis();
				
				// The previous page is taken as the second-to-last valid fragment; with 3
				// fragments that is index 1, and with one fragment prev_page stays empty.
				List fragments = activity.getValidFragments();
				
				String prePagePagh = "";
				if (fragments.size() > 1) {
					prePagePagh = ((SlugWebViewFragment) fragments.get(fragments.size() - 2)).getPagePath();
				}
				
				JSONArray jsonArray = new JSONArray();
				// 当前页面参数
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("appid", activity.miniProgramAppid);
				jsonObj.put("event", "visit_page");
				// Time in whole seconds since the epoch.
				jsonObj.put("time", System.currentTimeMillis() / 1000);
				jsonObj.put("path", getPagePath());
				jsonObj.put("prev_page", prePagePagh);
				
				jsonArray.put(0, jsonObj);
				
				MinProgramReport.report(jsonArray, activity);
				
				// The flag is set only after report returns normally; if anything above throws,
				// the next load tries the report again.
				reportVistedPage = true;
			} catch (Exception e) {
				SlugLog.e(TAG + "SlugWebViewFragment", e);
			}
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
	}
	
	/**
	 * 页面加载完毕，取消加载超时提示
	 */
	public void cancelLoadTimeout() {
		SlugUtil.removeHandler(handler);
	}
	
	public SlugWebViewClient getWebViewClient() {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start getWebViewClient");
			
			return viewClient;
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
			
			return null;
		}
	}
	
	public SlugWebChromeClient getChromeClient() {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start getChromeClient");
			
			return chromeClient;
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
			
			return null;
		}
	}
	
	/**
	 * 本地广播接收器
	 */
	private class LocalReceiver extends BroadcastReceiver {
		
		/**
		 * Acts only when the broadcast's curActivityName equals this activity's toString(), so
		 * fragments of other activity instances ignore it. A missing lifecycle extra makes the
		 * string switch throw a NullPointerException, which the outer catch logs.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				SlugLog.i(TAG + "SlugWebViewFragment", "start LocalReceiver onReceive");
				
				String action = intent.getAction();
				
				if (action.equals("broadcast.local.action")) { // 广播消息
					String curactivity = intent.getStringExtra("curActivityName");
					
					SlugLog.i(TAG + "SlugWebViewFragment", "LocalReceiver curactivity:" + activity.toString() + ";intent activity:" + curactivity);
					if (curactivity.equals(activity.toString())) { // 只处理对应activity的事件
						String lifecycle = intent.getStringExtra("lifecycle");
						String lifecycleparams = intent.getStringExtra("params");
						
						SlugLog.i(TAG + "SlugWebViewFragment", "LocalReceiver lifecycle:" + lifecycle);
						
						switch (lifecycle) {
						case "onAppShow":
						case "onRestart":
						{
							SlugLog.i(TAG + "SlugWebViewFragment", "isTopWebView:" + isTopWebView() + ";onAppShowCallbackId: " + webView.onAppShowCallbackId);
							
							if (isTopWebView() && SlugUtil.strNotEmpty(webView.onAppShowCallbackId))
							{
								webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds['" + webView.onAppShowCallbackId + "']){customBrowserInterface.callbackIds['" + webView.onAppShowCallbackId + "']();}", new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String value) {
									}
								});
							}
						}
							break;
							
						case "onPageShow":
							
							SlugLog.i(TAG + "SlugWebViewFragment", "isTopWebView:" + isTopWebView() + ";onPageShowCallbackId: " + webView.onPageShowCallbackId);
							
							// Runs only the page-show callback; unlike onResume it neither
							// restarts the stay timer nor records a start time.
							onPageShowFn(false);
							break;
							
						// An activity pause runs the app-hide callback here; stay time for the
						// fragment itself is recorded in the fragment's own onPause.
						case "onPause":
						{
							if (isTopWebView() && SlugUtil.strNotEmpty(webView.onAppHideCallbackId))
							{
								webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds['" + webView.onAppHideCallbackId + "']){customBrowserInterface.callbackIds['" + webView.onAppHideCallbackId + "']();}", new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String value) {
									}
								});
							}
						}
							break;
							
						case "onAppLaunch":
							
							SlugLog.i(TAG + "SlugWebViewFragment", "onAppLaunch callback:" + webView.onAppLaunchCallbackId);
							
							if (isTopWebView() && SlugUtil.strNotEmpty(webView.onAppLaunchCallbackId))
							{
								webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds['" + webView.onAppLaunchCallbackId + "']){customBrowserInterface.callbackIds['" + webView.onAppLaunchCallbackId + "']();}", new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String value) {
									}
								});
							}
							break;
							
						case "onOrientationChanged":
							// The param must be a decimal integer; a non-numeric value throws
							// NumberFormatException, which is caught and logged.
							if (SlugUtil.strNotEmpty(lifecycleparams))
								chromeClient.onOrientationChanged(Integer.parseInt(lifecycleparams));
							break;
						}
					}
				}
			} catch (Exception e) {
				SlugLog.e(TAG + "SlugWebViewFragment", e);
			}
		}
		
	}
	
	/**
	 * 当前页面是否可见
	 * @return true:可见;false:不可见
	 */
	public boolean isTopWebView() {
		// Compares the top fragment's web view with this one; the result is false when there is no
		// top fragment or any step throws, for example before init.
		boolean visible = false;
		
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start isTopWebView");
			
			SlugWebViewFragment topFragment = activity.getTopFragment();
			
			if (topFragment != null) {
				visible = topFragment.getWebView().equals(webView);
			}
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
		
		return visible;
	}
	
	public SlugWebView getWebView() {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start getWebView");
			
			return webView;
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
			
			return null;
		}
	}
	
	// Returns "/" for an empty URL. CDN pages return the URL itself. A local page must contain the
	// package directory plus app id; the path is then the text after the first occurrence of the
	// app id, up to any '?'. Example: ".../appA/pages/a.html?x=1" gives "/pages/a.html". URLs that
	// fail these checks return an "error ..." text instead of a path.
	public String getPagePath() {
		String path = "/";
		
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start getPagePath");
			
			String packagePath = MinProgramConfig.localminiprogramDir + File.separator + activity.miniProgramAppid;
			
			if (SlugUtil.strNotEmpty(pageUrl)) {
				if (isCDNPage) {
					if (!pageUrl.toLowerCase().startsWith("https")) {
						path = "error cdn page url " + pageUrl;
						
						SlugLog.e(TAG + "SlugWebViewFragment", "error page url:" + pageUrl);
					} else {
						path = pageUrl;
					}
				} else {
					if (pageUrl.indexOf(packagePath) == -1) {
						path = "error page url " + pageUrl;
						
						SlugLog.e(TAG + "SlugWebViewFragment", "error page url:" + pageUrl);
					} else {
						int startIndex = pageUrl.indexOf(activity.miniProgramAppid) + activity.miniProgramAppid.length();
						if (pageUrl.indexOf("?") > -1) {
							path = pageUrl.substring(startIndex, pageUrl.indexOf("?")); // 去掉参数
						} else {
							path = pageUrl.substring(startIndex);
						}
						
						SlugLog.i(TAG + "SlugWebViewFragment", "path:" + path);
					}
				}
			}
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
		
		return path;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start onCreateView,pageUrl:" + pageUrl + ";isCDNPage:" + isCDNPage);
			
			attachBroadCastReceiver();
			
			return webviewWrap;
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
			
			return null;
		}
    }
	
	@Override
	public void onDestroy() {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start onDestroy");
			
			super.onDestroy();
			
			if (webView != null) {
				webView.destroy();
			}
			
			if (handler != null)
				SlugUtil.removeHandler(handler);
			
			if (localBroadcastManager != null && localReceiver != null)
				localBroadcastManager.unregisterReceiver(localReceiver);
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
	}
	
	@Override
	public void onDetach() {
		try {
			SlugLog.i(TAG + "SlugWebViewFragment", "start onDetach");
			
			super.onDetach();
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
	}
	
	@Override
	public void onPause() {
		try {
			super.onPause();
			
			SlugLog.i(TAG + "SlugWebViewFragment", "start fragment onPause");
			
			computedTopFragmentLogic(true);
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
	}
	
	@Override
	public void onResume() {
		try {
			super.onResume();
			
			SlugLog.i(TAG + "SlugWebViewFragment", "start fragment onResume");
			
			computedTopFragmentLogic(false);
		} catch (Exception e) {
			SlugLog.e(TAG + "SlugWebViewFragment", e);
		}
	}
}
