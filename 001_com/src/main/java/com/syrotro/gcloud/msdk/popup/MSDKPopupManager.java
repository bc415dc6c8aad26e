/*
 * Decides whether each configured popup may appear and shows the accepted ones one after another
 * as dialogs, blocking a background thread until the user answers each one. A public show call
 * takes this object's monitor so that calls run one at a time, posts creation of the needed
 * layouts to the UI thread, then walks the configs in showAll. Each config must pass shouldPopup
 * and, for conditional ones, a server query; then the matching show method decrypts its content
 * and waits on a latch that the layout's callback releases. A cancel sets preventShowDialogs,
 * which stops the rest of the list, and commits are reported on a separate thread. When the list
 * is done, the shared dialog fragment is dismissed on the UI thread.
 */
package com.syrotro.gcloud.msdk.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.popup.base.IMSDKDialogLayout;
import com.syrotro.gcloud.msdk.popup.base.MSDKDialogFragment;
import com.syrotro.gcloud.msdk.popup.base.MSDKPopupLoginState;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.network.MSDKPopupHttpUtils;
import com.syrotro.gcloud.msdk.popup.network.bean.QueryConditionRet;
import com.syrotro.gcloud.msdk.popup.network.bean.ReportDataRet;
import com.syrotro.gcloud.msdk.popup.policy.MSDKPolicyLayout;
import com.syrotro.gcloud.msdk.popup.policy.OnPolicyCallback;
import com.syrotro.gcloud.msdk.popup.richtext.MSDKRichTextLayout;
import com.syrotro.gcloud.msdk.popup.richtext.OnRichTextCallback;
import com.syrotro.gcloud.msdk.popup.utils.CommonUtils;
import com.syrotro.gcloud.msdk.popup.utils.FileUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKCryptUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupSpUtils;
import com.syrotro.gcloud.msdk.popup.utils.Md5;
import com.syrotro.gcloud.msdk.popup.utils.ResUtils;
import com.syrotro.gcloud.msdk.popup.utils.TimeUtils;
import com.syrotro.gcloud.msdk.popup.utils.UriUtils;
import com.syrotro.gcloud.msdk.popup.webview.IMSDKJSCall;
import com.syrotro.gcloud.msdk.popup.webview.MSDKWebLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * MSDK弹窗管理对象，负责根据给定的配置和状态判断是否需要显示弹窗。如果需要，则根据配置展示相应的弹窗。
 * Responsible for determining whether a pop-up window should be displayed based on the specified settings and
 * details, and displays the pupup window accordingly if necessary.
 */
public class MSDKPopupManager {
    /** DialogFragment标签 */
    private static final String DIALOG_FRAGMENT_TAG     = "msdk_dialog_fragment";
    /** MSDK弹窗背景图资源名称 */
    private static final String MSDK_POLICY_DIALOG_BG   = "msdk_policy_dialog_bg";

    /** MSDK弹窗背景色 */
    private static final String MSDK_POP_DEFAULT_COLOR  = "#CCFFFFFF";

    /** ApplicationContext */
    private final Context applicationContext;

    /** 为true时禁止显示后续弹窗 */
    private volatile boolean preventShowDialogs = false;

    /** 系统样式弹窗布局 */
    private MSDKPolicyLayout policyLayout;

    /** 富文本样式弹窗布局 */
    private MSDKRichTextLayout richTextLayout;

    /** WebView样式弹窗布局 */
    private MSDKWebLayout webLayout;

    /**
     * 构造函数
     * @param context 传入的上下文对象
     * */
    public MSDKPopupManager(Context context) {
        // Only the application context is kept; shouldPopup uses it to read the stored show-once
        // records, while activities are passed in on each call.
        this.applicationContext = context.getApplicationContext();
    }

    // 获取根据标识读取到的富文本内容，若内容非法则返回空字符串
    private String getValidDecryptedHtmlContent(Context context, MSDKPopupConfig config) {

        // Starts empty so every failed check below yields "", which each caller treats as nothing
        // to show.
        String result = "";

        File htmlFile = new File(config.getPopupFilePath(context));

        if(htmlFile.exists()) {
            byte[] htmlData = FileUtils.read(htmlFile);
            if(null != htmlData && htmlData.length > 0) {
                String htmlContent = MSDKCryptUtils.decrypt(context, htmlData);
                // The decrypted text is accepted only when its MD5 hex digest equals config.sig,
                // ignoring case. A file whose content differs from what the config expects is
                // rejected, and so is an empty decryption.
                if(!TextUtils.isEmpty(htmlContent)
                        && TextUtils.equals(config.sig.toLowerCase(), Md5.md5(htmlContent).toLowerCase())) {
                    result = htmlContent;
                }
            }
        }

        return result;
    }

    /**
     * Applies the side effects of a user action. CANCEL stops the remaining dialogs of the current
     * show call. COMMIT with a report URL sends the data on a new thread, so the caller does not
     * wait for the network. SKIP and other actions change nothing.
     */
    private void handleAction(MSDKPopupConfig config, IMSDKPopupWindowCallback.Action aciont, final String data) {
        if(aciont == IMSDKPopupWindowCallback.Action.CANCEL) {
            // showAll's loop and its completion wrapper both read this flag, so it must be set
            // before the wrapped callback runs.
            preventShowDialogs = true;
        } else if(aciont == IMSDKPopupWindowCallback.Action.COMMIT
                && !TextUtils.isEmpty(config.reportUrl)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ReportDataRet reportDataRet = MSDKPopupHttpUtils.reportData(config, data);

                    // 只有收到回包则打印回包内容
                    if(null != reportDataRet) {
                        MSDKPopupLog.d(String.format("handleWebViewMessage, reportDataRet = %s", reportDataRet.stringify()));
                    }
                }
            });
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }
    }

    // 直接显示弹窗
    private void showDialogAtMainThread(final Activity activity, final MSDKPopupConfig config,
                                        final boolean ignoreFrequency, final IMSDKPopupWindowCallback callback) {
        // Runs on the thread executing showAll, not on the UI thread. This is where the validity,
        // channel, time and show-once rules reject a config, and that rejection is reported as
        // ERROR.
        if(!shouldPopup(config, ignoreFrequency)) {
            callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR,
                    "should not show this dialog");
            return;
        }

        QueryConditionRet queryConditionRet = null;

        // For CONDITION frequency the server decides through a blocking query. It must return code
        // 0 and needPopup 1; for example, needPopup 0 or a null reply ends with ERROR.
        if(config.frequency == MSDKPopupConfig.Frequency.CONDITION) {
            MSDKPopupLog.d("checkCanShow, scene = " + config.sceneType.name());

            queryConditionRet = MSDKPopupHttpUtils.queryCondition(config);

            if(null == queryConditionRet
                    || queryConditionRet.code != 0
                    || queryConditionRet.needPopup != 1) {
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR,
                        String.format("should not show this conditional dialog, queryConditionRet = %s",
                                null == queryConditionRet ? "null" : queryConditionRet.toString()));
                return;
            }
        }

        // The DEFAULT scene always uses the policy dialog, whatever its contentType. Other scenes
        // pick the layout by contentType, the same mapping that show used to create the layouts.
        if(config.sceneType == MSDKPopupConfig.SceneType.DEFAULT) {
            showPolicyDialog(activity, config, callback);
        } else {
            switch (config.contentType) {
                case RICH_TEXT:
                    showRichTextDialog(activity, config, callback);
                    break;
                case HTML:
                    showLocalHtmlDialog(activity, config, callback);
                    break;
                case URL:
                    showRemoteHtmlDialog(activity, config,
                            null == queryConditionRet ? "" : queryConditionRet.extra, callback);
                    break;
                default:
                    callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR,
                            String.format("should not show this dialog, contentType is error: %s", config.contentType));
                    break;
            }
        }
    }

    private void showDialogFragment(Activity activity, IMSDKDialogLayout dialogLayout, MSDKPopupConfig config) {

        // One shared fragment hosts each dialog in turn; showAll dismisses it once, after the last
        // config.
        MSDKDialogFragment dialogFragment = MSDKDialogFragment.getInstance();

        if(null != dialogFragment && null != dialogLayout) {
            dialogFragment.show(activity.getFragmentManager(), DIALOG_FRAGMENT_TAG);

            dialogFragment.loadLayout(dialogLayout);

            if(config.sceneType == MSDKPopupConfig.SceneType.DEFAULT) {
                // Policy dialogs use a drawable looked up by name in the activity's resources.
                // Other dialogs use #CCFFFFFF, which is white with alpha 0xCC, that is 204 of 255
                // or about 80% opaque.
                dialogFragment.setBackgroundRes(MSDKDialogFragment.BG_IMAGE_RES,
                        ResUtils.getDrawableId(activity, MSDK_POLICY_DIALOG_BG));
            } else {
                dialogFragment.setBackgroundRes(MSDKDialogFragment.BG_COLOR,
                        Color.parseColor(MSDK_POP_DEFAULT_COLOR));
            }
        }
    }

    private void showLocalHtmlDialog(final Activity activity, final MSDKPopupConfig config,
                                     final IMSDKPopupWindowCallback callback) {

        // Decryption and the MD5 check run on the calling worker thread before any UI work is
        // posted.
        final String localHtmlContent = getValidDecryptedHtmlContent(activity, config);

        if(!TextUtils.isEmpty(localHtmlContent)) {
            // The latch holds this thread until the page's JS call counts it down. This keeps
            // dialogs one at a time, because showAll's loop cannot move on until the page reports
            // an action.
            final CountDownLatch countDownLatch = new CountDownLatch(1);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // webLayout is created by the runnable that show posted earlier to the same UI
                    // queue, which runs posted tasks in order. So it already exists for any HTML
                    // or URL config that passes shouldPopup.
                    webLayout.setWindowType(config.windowType);

                    webLayout.loadHtml(localHtmlContent, new IMSDKJSCall() {
                        @Override
                        public void onJSCall(IMSDKPopupWindowCallback.Action action, String message) {

                            // handleAction runs first so that a CANCEL has already set
                            // preventShowDialogs when the wrapper in showAll checks it.
                            handleAction(config, action, message);

                            if(null != callback) {
                                callback.onComplete(action, message);
                            }

                            // Counting down last releases the waiting thread only after the
                            // callbacks have run.
                            countDownLatch.countDown();
                        }
                    });

                    showDialogFragment(activity, webLayout, config);
                }
            });

            try {
                // If the wait is interrupted, the error is logged and the method returns as if the
                // dialog had ended, so the loop goes on to the next config.
                countDownLatch.await();
            } catch (InterruptedException e) {
                MSDKPopupLog.e("MSDKPopupManager.showLocalHtmlDialog (countDownLatch.wait) error: " + e.toString());
            }
        }
    }

    /**
     * Shows the DEFAULT-scene policy dialog. Cancel blocks the remaining dialogs. Confirm reports
     * SKIP and records config.sig under "MSDKPopupFrequencyOnce", so that shouldPopup later
     * rejects a ONCE config with the same sig.
     */
    private void showPolicyDialog(final Activity activity, final MSDKPopupConfig config,
                                  final IMSDKPopupWindowCallback callback) {

        final String richTextContent = getValidDecryptedHtmlContent(activity, config);

        if(!TextUtils.isEmpty(richTextContent)) {

            final CountDownLatch countDownLatch = new CountDownLatch(1);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(null != policyLayout) {
                        policyLayout.setPolicyCallback(new OnPolicyCallback() {
                            @Override
                            public void onCancel() {
                                // 屏蔽后续弹窗展示并回调CANCEL
                                preventShowDialogs = true;

                                if(null != callback) {
                                    // CANCEL is reported after preventShowDialogs is set, so the
                                    // wrapper in showAll forwards it to the caller.
                                    callback.onComplete(IMSDKPopupWindowCallback.Action.CANCEL, "");
                                }

                                countDownLatch.countDown();
                            }

                            @Override
                            public void onConfirm() {

                                if(null != callback) {
                                    callback.onComplete(IMSDKPopupWindowCallback.Action.SKIP, "");
                                }

                                countDownLatch.countDown();

                                // The stored value is empty; shouldPopup only checks whether the
                                // sig key is present.
                                MSDKPopupSpUtils.putString(activity, "MSDKPopupFrequencyOnce", config.sig, "");
                            }
                        });

                        policyLayout.setHTML(richTextContent);

                        // 设置按钮样式
                        policyLayout.setButtonStyle(config.nativeStyle);

                        showDialogFragment(activity, policyLayout, config);
                    }
                }
            });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                MSDKPopupLog.e("MSDKPopupManager.showPolicyDialog (countDownLatch.wait) error: " + e.toString());
            }
        }
    }

    /**
     * Opens config.uri in the web layout. When the condition query returned a non-empty extra
     * JSON, UriUtils adds parameters built from that JSON to the URI first.
     */
    private void showRemoteHtmlDialog(final Activity activity, final MSDKPopupConfig config,
                                      final String extraJson, final IMSDKPopupWindowCallback callback) {

        // Without a URI, nothing is shown and the method returns at once.
        if(!TextUtils.isEmpty(config.uri)) {
            String preAppendUri = config.uri;

            // 触发event附加参数
            if(!TextUtils.isEmpty(extraJson)) {
                preAppendUri = UriUtils.appendParamsByJson(preAppendUri, extraJson);
            }

            final String uri = preAppendUri;
            final CountDownLatch countDownLatch = new CountDownLatch(1);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webLayout.setWindowType(config.windowType);

                    webLayout.loadUrl(uri, new IMSDKJSCall() {
                        @Override
                        public void onJSCall(IMSDKPopupWindowCallback.Action action, String message) {

                            handleAction(config, action, message);

                            if(null != callback) {
                                callback.onComplete(action, message);
                            }

                            countDownLatch.countDown();
                        }
                    });

                    showDialogFragment(activity, webLayout, config);
                }
            });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                MSDKPopupLog.e("MSDKPopupManager.showRemoteHtmlDialog (countDownLatch.wait) error: " + e.toString());
            }
        }
    }

    /**
     * Maps the rich text buttons to actions. Close gives SKIP with no report. Negative and
     * positive give COMMIT, with "cancel" or "confirm" as the data sent to config.reportUrl when
     * it is set.
     */
    private void showRichTextDialog(final Activity activity, final MSDKPopupConfig config,
                                    final IMSDKPopupWindowCallback callback) {
        final String richTextContent = getValidDecryptedHtmlContent(activity, config);

        if(!TextUtils.isEmpty(richTextContent)) {

            final CountDownLatch countDownLatch = new CountDownLatch(1);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(null != richTextLayout) {
                        richTextLayout.setRichTextCallback(new OnRichTextCallback() {
                            @Override
                            public void onClose() {

                                // 跳过当前弹窗并回调SKIP
                                handleAction(config, IMSDKPopupWindowCallback.Action.SKIP, "");

                                if(null != callback) {
                                    callback.onComplete(IMSDKPopupWindowCallback.Action.SKIP, "");
                                }

                                countDownLatch.countDown();
                            }

                            @Override
                            public void onNegative() {
                                // 上报结果并回调COMMIT
                                handleAction(config, IMSDKPopupWindowCallback.Action.COMMIT, "cancel");

                                if(null != callback) {
                                    callback.onComplete(IMSDKPopupWindowCallback.Action.COMMIT, "cancel");
                                }

                                countDownLatch.countDown();
                            }

                            @Override
                            public void onPositive() {

                                // 上报结果并回调COMMIT
                                handleAction(config, IMSDKPopupWindowCallback.Action.COMMIT, "confirm");

                                if(null != callback) {
                                    callback.onComplete(IMSDKPopupWindowCallback.Action.COMMIT, "confirm");
                                }

                                countDownLatch.countDown();
                            }
                        });

                        // The content is set before setStyle and before the fragment is shown, all
                        // in the same UI-thread task.
                        richTextLayout.setHTML(richTextContent);

                        // 设置按钮排序样式
                        richTextLayout.setStyle(config.windowType, config.nativeStyle);

                        showDialogFragment(activity, richTextLayout, config);
                    }
                }
            });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                MSDKPopupLog.e("MSDKPopupManager.showRichTextDialog (countDownLatch.wait) error: " + e.toString());
            }
        }
    }

    /**
     * 根据配置信息和状态信息判断是否需要显示弹窗
     * @param config 弹窗配置
     * @param ignoreFrequency 是否忽略一次性弹窗的频率
     * @return true，需要显示弹窗；false，不显示弹窗
     * */
    public boolean shouldPopup(final MSDKPopupConfig config, boolean ignoreFrequency) {

        // 检查弹窗配置是否合法
        if(null == config || !config.isValid()) {
            MSDKPopupLog.d("config is invalid");
            return false;
        }

        // 检查channelID
        MSDKPopupLoginState msdkPopupLoginState = MSDKPopupLoginState.getInstance();

        // These are the same validity and channel checks that show applies when it decides which
        // layouts to build.
        if(!CommonUtils.checkValidPlatform(config.validPlatform, msdkPopupLoginState.channelID)) {
            MSDKPopupLog.d("channelID is invalid");
            return false;
        }

        // 在有效时间内
        long currentTimestamp = TimeUtils.currentTime()/1000;

        // Both bounds are compared with the current time divided by 1000, and a bound of zero or
        // less is ignored. For example, with validTime 100 and expireTime 0, now 99 is rejected
        // and now 100 passes, so both bounds are inclusive.
        if((config.validTime > 0 && currentTimestamp < config.validTime)
                || (config.expireTime > 0 && currentTimestamp > config.expireTime)) {
            MSDKPopupLog.d("time is incorrect");
            return false;
        }

        // 检查展示频率
        if(!ignoreFrequency && config.frequency == MSDKPopupConfig.Frequency.ONCE) {
            // 由保存的sig判断是否已经展示过
            if(MSDKPopupSpUtils.contains(applicationContext, "MSDKPopupFrequencyOnce", config.sig)) {
                // Only ONCE is checked here, and ignoreFrequency skips the check. CONDITION is
                // checked later, in showDialogAtMainThread.
                MSDKPopupLog.d("dialog can not show again");
                return false;
            }
        }

        return true;
    }

    /**
     * 显示弹窗
     * @param activity 当前Activity对象
     * @param config 弹窗配置
     * @param callback [可选]弹窗回调，不需要时请传null
     * @param ignoreFrequency 是否忽略一次性弹窗的频率
     * */
    public void show(Activity activity, MSDKPopupConfig config,
                     IMSDKPopupWindowCallback callback, boolean ignoreFrequency) {
        // Wraps the single config in a list so it takes the same serialized path as a list.
        ArrayList<MSDKPopupConfig> configs = new ArrayList<>();
        configs.add(config);
        show(activity, configs, callback, ignoreFrequency);
    }

    /**
     * 显示弹窗
     * @param activity 当前Activity对象
     * @param configs 弹窗配置数组
     * @param callback [可选]弹窗回调，不需要时请传null
     * @param ignoreFrequency 是否忽略一次性弹窗的频率
     * */
    public void show(final Activity activity, final ArrayList<MSDKPopupConfig> configs,
                                  final IMSDKPopupWindowCallback callback, final boolean ignoreFrequency) {

        // Entry happens twice. The first pass, without the monitor, calls show again inside
        // synchronized(this), so concurrent show calls run one after another. From the main
        // thread, that second call runs on a new thread, so the UI thread never waits on the
        // monitor. The second pass holds the lock and continues below.
        if (!Thread.holdsLock(this)) {
            Runnable locked = new Runnable() {
                @Override
                public void run() {
                    synchronized (MSDKPopupManager.this) {
                        show(activity, configs, callback, ignoreFrequency);
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(locked, "MSDKPopupShow").start();
            } else {
                locked.run();
            }
            return;
        }

        // 重置标识
        preventShowDialogs = false;

        // Each call rebuilds the layouts on the UI thread, one per kind needed by the valid
        // configs for the current channel; clearing them first drops the previous call's layouts.
        // This is posted before showAll, so the UI tasks of the show methods queue behind it and
        // find their layouts already built.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                richTextLayout  = null;
                webLayout       = null;
                policyLayout    = null;

                // 针对所有弹窗和当前渠道初始化相应对象
                for(MSDKPopupConfig config : configs) {
                    MSDKPopupLoginState msdkPopupLoginState = MSDKPopupLoginState.getInstance();

                    // These are the same validity and channel checks as in shouldPopup, so any
                    // config that can be shown has its layout.
                    if(config.isValid() && CommonUtils.checkValidPlatform(config.validPlatform, msdkPopupLoginState.channelID)) {
                        if(config.sceneType == MSDKPopupConfig.SceneType.DEFAULT) {
                            if(null == policyLayout) {
                                policyLayout   = new MSDKPolicyLayout(activity);
                            }
                        } else {
                            switch (config.contentType) {
                                case RICH_TEXT:
                                    if(null == richTextLayout) {
                                        richTextLayout  = new MSDKRichTextLayout(activity);
                                    }
                                    break;
                                case HTML:
                                case URL:
                                    if(null == webLayout) {
                                        webLayout       = new MSDKWebLayout(activity);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        });

        // Each dialog waits for its answer, so the dialogs are run off the main thread: called on
        // the main thread, they go to a worker thread.
        Runnable showAll = new Runnable() {
            @Override
            public void run() {
                showAll(activity, configs, callback, ignoreFrequency);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(showAll, "MSDKPopupShow").start();
        } else {
            showAll.run();
        }
    }

    /**
     * synchronized re-enters the monitor that show already holds, so it cannot block here.
     */
    private synchronized void showAll(final Activity activity, final ArrayList<MSDKPopupConfig> configs,
                                      final IMSDKPopupWindowCallback callback, final boolean ignoreFrequency) {
        final int configLen = configs.size();
        for (int i = 0; i < configLen; i++) {

            // Once prevented, the remaining configs are skipped, but the loop still runs to the
            // end and the dismissal below still happens.
            if(!preventShowDialogs) {
                final int finalI = i;
                showDialogAtMainThread(activity, configs.get(i),
                        ignoreFrequency, new IMSDKPopupWindowCallback() {
                    @Override
                    public void onComplete(IMSDKPopupWindowCallback.Action action, String message) {
                        MSDKPopupLog.e(String.format("action = %s, message = %s", action.toString(), message));
                        // 最后一次或已屏蔽后续弹窗时返回回调
                        if((finalI >= configLen - 1) || preventShowDialogs) {
                            if(null != callback) {
                                callback.onComplete(action, message);
                            }
                        }
                    }
                });
            }
        }

        // 所有弹窗结束后关闭
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is posted after the loop, so it runs after the last latch is released and
                // closes the dialog still on screen.
                MSDKDialogFragment dialogFragment = MSDKDialogFragment.getInstance();
                if(null != dialogFragment) {
                    dialogFragment.dismiss();
                }
                // The next show builds new layouts, so this one's web page is released here.
                if(null != webLayout) {
                    webLayout.onDestroy();
                }
            }
        });
    }
}
