/*
 * Routes page events for the web view. It decides which URLs load inside the view, serves requests
 * from a local source when one matches, and reacts to page start, page finish and load errors.
 * Page start shows the back button after a delay and can change the Activity orientation from an
 * ingameorient query parameter. Page finish cancels the loading view. Main-frame errors other than
 * -999 open an error dialog. Error reporting is split by API level so that each error is shown
 * once.
 */
package com.tencent.slugsdk.stable.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.tencent.slugsdk.cache.SlugGetLocalSource;
import com.tencent.slugsdk.newest.webview.BackButton;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;

public class SlugWebViewClient extends WebViewClient {

	private final static String TAG = "SlugWebViewClient";
	
	private final static String PREABOUTBLANK = "about:blank";
	private final static String PREFIX_FILE = "file:";
	private final static String PREHTTP = "http:";
	private final static String PREHTTPS = "https:";
	private final static String CATEGORY_BROWSABLE = "android.intent.category.BROWSABLE";
	private final static int ERRORCODE_999 = -999;
	
	/**
	 * Must be an Activity for the orientation change in onPageStarted; any other Context makes the
	 * cast fail, and the failure is only logged.
	 */
	private Context ctx;

	public SlugWebViewClient(Context ctx) {
		super();
		this.ctx = ctx;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		try {
			LoadingView.cancel();
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		try {
			SlugLog.i(TAG, "onPageStarted url:" + url);
			BackButton.showDelayed();
			try {
				// Only a non-empty parameter is URL-encoded and passed on; for example,
				// ?ingameorient=abc passes "abc", while a missing parameter changes nothing.
				String ingameOrient = Uri.parse(url).getQueryParameter("ingameorient");
				if (SlugUtil.strIsEmpty(ingameOrient)) {
					ingameOrient = "";
				} else {
					ingameOrient = URLEncoder.encode(ingameOrient, "Utf-8");
				}
				if (SlugUtil.strNotEmpty(ingameOrient)) {
					SlugLog.i(TAG, "ingameorient:" + ingameOrient);
					SlugUtil.changeOrientation(ingameOrient, (Activity)ctx);
				}
			} catch (Exception e) {
				SlugLog.e(TAG, e);
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		try {
			//Android 6.0以上使用onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return;
			}
			//错误码不为-999时进行提示
			if (ERRORCODE_999 != errorCode) {
				LoadingView.showErrorDialog(String.valueOf(errorCode));
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		WebResourceResponse response = null;
		try {
			response = SlugGetLocalSource.getFilterSourceResponse(url, this.ctx);
		} catch (Exception e) {
			SlugLog.e(TAG, e.getMessage() + ";shouldInterceptRequest error");
		}
		return response;
	}
	
	@SuppressLint("WrongConstant")
	@TargetApi(Build.VERSION_CODES.DONUT)
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			SlugLog.i(TAG, "shouldOverrideUrlLoading url: " + url);
			if (url == null || "".equals(url)) {
				return true;
			}
			String loweredUrl = url.trim().toLowerCase();
			if (loweredUrl.startsWith(PREFIX_FILE)) {
				//拦截file协议地址
				return true;
			}
			if (loweredUrl.startsWith(PREHTTP)
					|| loweredUrl.startsWith(PREHTTPS)
					|| loweredUrl.startsWith(PREABOUTBLANK)) {
				return false;
			}
			try {
			    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			    intent.addCategory(CATEGORY_BROWSABLE);
			    // Clearing the component and selector keeps the URI from naming an exact target,
			    // so the intent resolves only through filters that accept the BROWSABLE category.
			    intent.setComponent(null);
			    if (Build.VERSION.SDK_INT >= 15) {
					intent.setSelector(null);
				}
			    ctx.startActivity(intent);
			} catch (Exception e) {
				SlugLog.e(TAG, e);
			}
			return true;
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		// Reached only if something before the intent handling throws; the URL then loads in the
		// view.
		return false;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		WebResourceResponse response = null;
		try {
			response = SlugGetLocalSource.getFilterSourceResponse(request.getUrl().toString(), this.ctx);
		} catch (Exception e) {
			SlugLog.e(TAG, e.getMessage() + ";shouldInterceptRequest error");
		}
		return response;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request,
			WebResourceError error) {
		super.onReceivedError(view, request, error);
		try {
			// Only main-frame failures are shown, so a failing subresource such as an image does
			// not open the dialog.
			if (request.isForMainFrame()) {
				int errorCode = error.getErrorCode();
				//错误码不为-999时进行提示
				if (ERRORCODE_999 != errorCode) {
					LoadingView.showErrorDialog(String.valueOf(errorCode));
				}
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}
}
