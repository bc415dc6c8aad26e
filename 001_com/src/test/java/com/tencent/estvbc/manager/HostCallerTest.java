/*
 * Exercises HostCaller's dispatch of named host methods from a plugin to the vendor broadcast SDK,
 * with the SDK facade's static sign-in and dialog callback used to play the SDK's side. Results
 * arrive through a callback that may run off the test thread, so they are gathered in a
 * thread-safe list and polled with the main looper pumped. Plugin-side effects are read back from
 * the FastPluginManager log. setUp puts shared singletons (logger, init flag, app config, common
 * info) into a known state. tearDown logs out and drops the dialog callback, since each test's
 * sign-in and broadcast would otherwise carry over.
 */
package com.tencent.estvbc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;

import com.bytedance.android.openlive.broadcast.BroadcastReflectFacade;
import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.Token;
import com.evrivel.ue4.GameActivity;
import com.tencent.estv.shadow.core.common.LoggerFactory;
import com.tencent.estvbc.BcSDKFacade;
import com.tencent.estvbc.R;
import com.tencent.estvbc.host.utils.AndroidLogLoggerFactory;
import com.tencent.estvbc.shadow.common.CommonInfo;
import com.tencent.estvbc.shadow.common.IHostCaller;
import com.tencent.estvbc.shadow.common.PluginDataHolder;
import com.tencent.estvbc.utils.DouyinBCSManager;
import com.tencent.estvbc.view.DouyinMoreDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HostCallerTest {
    private final HostCaller hostCaller = new HostCaller();
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Records each callback as the code, a space and the result text, the form the assertions
     * compare.
     */
    private final IHostCaller.HostCallback callback = new IHostCaller.HostCallback() {
        @Override
        public void onResult(int code, String result) {
            results.add(code + " " + result);
        }
    };

    @Before
    public void setUp() {
        LoggerFactory.setILoggerFactory(new AndroidLogLoggerFactory());
        DouyinBCSManager.getInstance().setHasInit(false);
        // The app config carries the id the vendor init reads, and the last test nulls it to make
        // init fail.
        PluginDataHolder.getInstance().appConfig = "{\"douyin_bcs_appid\":7}";
        PluginDataHolder.getInstance().commonInfo = new CommonInfo();
        PluginDataHolder.getInstance().commonInfo.pluginVersion = "3";
    }

    @After
    public void tearDown() {
        BroadcastReflectFacade.getBroadcastAuth().quitLogin();
        BroadcastReflectFacade.dialogCallback = null;
    }

    /**
     * Polls for up to five seconds, pumping the main looper every 20 ms so callbacks posted there
     * can run, then takes the oldest result; if none came, remove(0) throws and the test fails.
     */
    private String result() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.remove(0);
    }

    /**
     * Polls the FastPluginManager log the same way until it holds the text or five seconds pass,
     * and returns the whole log for the caller to check.
     */
    private String pluginLog(String text) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        String log = "";
        while (!log.contains(text) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            log = ShadowLog.getLogsForTag("FastPluginManager").toString();
        }
        return log;
    }

    @Test
    public void withoutAnActivityTheCallsOnlyLog() {
        BcSDKFacade.activityWr = new WeakReference<>(null);
        // With the weak reference empty, neither call answers, and the check runs at once without
        // polling.
        hostCaller.callHostMethod("douyinInit", "", callback);
        hostCaller.callHostMethod("douyinLogin", "", callback);
        assertTrue(results.isEmpty());
    }

    @Test
    public void thePluginDrivesTheVendorSdkAndTheMoreDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        BcSDKFacade.activityWr = new WeakReference<>(activity);
        hostCaller.callHostMethod("douyinInit", "", callback);
        assertEquals("0 ", result());
        hostCaller.callHostMethod("douyinIsAuthorized", "", callback);
        assertEquals("0 {\"isAuthorized\":\"0\"}", result());
        hostCaller.callHostMethod("douyinLogin", "", callback);
        assertTrue(result().startsWith("-1 {\"code\":4019002"));
        hostCaller.callHostMethod("douyinInitBroadcast", "", callback);
        // Starting the broadcast setup gives no callback result here, so only the SDK log is
        // checked.
        assertTrue(ShadowLog.getLogsForTag("DouYinSDK").toString().contains("startBroadcast"));

        Token token = new Token();
        token.openId = "dy1";
        // An expiry of Long.MAX_VALUE keeps the fake token valid for the whole test.
        token.expireAt = Long.MAX_VALUE;
        BroadcastReflectFacade.signIn(token, new AccountInfoResp());
        hostCaller.callHostMethod("douyinStartBroadcast", "{\"kaibo_text_switch\":\"1\"}", callback);
        // The dialog callback appears only after the start call has run, so it is polled for up to
        // five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (BroadcastReflectFacade.dialogCallback == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        StartLiveResp resp = new StartLiveResp();
        resp.openRoomId = "r1";
        // Plays the SDK's create-room answer, whose room id must then show up in the plugin log.
        BroadcastReflectFacade.dialogCallback.onCreateResult(resp);
        assertTrue(pluginLog("startDouyinBroadcasting").contains("\"openRoomId\":\"r1\""));

        BroadcastReflectFacade.dialogCallback.onMoreClick();
        shadowOf(Looper.getMainLooper()).idle();
        DouyinMoreDialog dialog = (DouyinMoreDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Turns the text option on and picks bottom, then middle location before confirming; the
        // plugin must then get switch true and location 5.
        dialog.findViewById(R.id.douyin_text_open_checkbox).performClick();
        dialog.findViewById(R.id.douyin_text_location_bottom_checkbox).performClick();
        dialog.findViewById(R.id.douyin_text_location_mid_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.douyin_confirm_tv).performClick();
        String log = pluginLog("notifyDouyinMoreDialogData");
        assertTrue(log, log.contains("\"switch\":true") && log.contains("\"location\":5"));
    }

    @Test
    public void aClosedBroadcastsHiddenMoreDialogIsNotReusedByTheNext() {
        Token token = new Token();
        token.expireAt = Long.MAX_VALUE;
        BroadcastReflectFacade.signIn(token, new AccountInfoResp());
        DouyinBCSManager.getInstance().setHasInit(true);
        Activity first = Robolectric.buildActivity(GameActivity.class).setup().get();
        DouyinBCSManager.getInstance().startBroadcast(first, "{}");
        BroadcastReflectFacade.dialogCallback.onMoreClick();
        BroadcastReflectFacade.dialogCallback.onMoreClick();
        shadowOf(Looper.getMainLooper()).idle();
        BroadcastReflectFacade.dialogCallback.onClose();

        Activity second = Robolectric.buildActivity(GameActivity.class).setup().get();
        DouyinBCSManager.getInstance().startBroadcast(second, "{}");
        BroadcastReflectFacade.dialogCallback.onMoreClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's context is a wrapper, so its base context is what gets compared with the
        // activity.
        Object shownOn = ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
        BroadcastReflectFacade.dialogCallback.onClose();
        assertSame(second, shownOn);
    }

    @Test
    public void withoutTheSkinConfigVendorInitReportsAFailure() throws Exception {
        BcSDKFacade.activityWr = new WeakReference<>(Robolectric.buildActivity(GameActivity.class).setup().get());
        // Nulling the app config removes the id the vendor init needs, so init reports -1.
        PluginDataHolder.getInstance().appConfig = null;
        hostCaller.callHostMethod("douyinInit", "", callback);
        assertEquals("-1 douyin sdk init fail, code = -1", result());
    }
}
