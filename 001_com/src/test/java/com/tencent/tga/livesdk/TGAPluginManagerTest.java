/*
 * Drives the host-side plug-in manager under Robolectric and checks what reaches the plug-in by
 * searching the messages logged under the "LivePluginInit" tag. Init runs asynchronously, so
 * initPlugin polls the shared static TGAState.Init.curState while draining the main looper, and
 * every later call assumes that state is INITIALIZED. The tests cover firing and events before and
 * after init, values the plug-in asks the game for, params pushed to the plug-in, messages it
 * sends back, quitting, and a fresh init after the plug-in side was lost.
 */
package com.tencent.tga.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;

import com.tencent.tga.livepluginInit.LivePluginInit;
import com.tencent.tga.livesdk.pluginproc.InitData;
import com.tencent.tga.livesdk.pluginproc.TGAState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TGAPluginManagerTest {

    /**
     * Joins every message logged under "LivePluginInit", one per line, so assertions can search
     * with contains whatever the order or the earlier output.
     */
    private static String pluginLog() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LivePluginInit")) {
            s.append(item.msg).append('\n');
        }
        return s.toString();
    }

    /**
     * Init must accept the params for a started Activity; then it waits up to 200 rounds of 20 ms,
     * about 4 s, idling the main looper each round so posted callbacks run, and fails if
     * INITIALIZED is never reached.
     */
    private static Activity initPlugin(String params) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(TGAPluginManager.init(params, activity));
        for (int i = 0; i < 200 && TGAState.Init.curState != TGAState.Init.INITIALIZED; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(TGAState.Init.INITIALIZED, TGAState.Init.curState);
        return activity;
    }

    @Test
    public void initInstallsThePluginThenFireEventAndUnpaidPurchaseReachIt() throws Exception {
        host.Start.loadNatives();
        // before init: a fire is dropped without blocking later fires, an event finds no plugin
        TGAPluginManagerUtil.Holder.INSTANCE.firePlugin("", 1);
        TGAPluginManagerUtil.Holder.INSTANCE.processOnEvent("{}");
        assertEquals(TGAState.Fire.DONE, TGAState.Fire.curState);

        Activity activity = initPlugin("{\"token\":\"t1\",\"clientType\":\"2\"}");
        assertTrue(TGAPluginManager.available());
        assertFalse(TGAPluginManager.available(3));

        // Moves the main looper's clock on by 1.5 s so main-thread work scheduled within that time
        // runs before start params are pushed and the plug-in is fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TGAPluginManager.updateStartParams("{\"room\":7}");
        assertTrue(TGAPluginManager.firePlugin("{}", activity, 1));
        // Right after an accepted fire the same call is refused, while the first fire still
        // reaches the plug-in, which logs the position and the start params pushed just before it.
        assertFalse(TGAPluginManager.firePlugin("{}", activity, 1));
        TGAPluginManager.processOnEvent("{\"e\":1}");
        assertTrue(pluginLog().contains("auth position=1 startParam={\"room\":7}"));
        assertTrue(pluginLog().contains("plugin received 8 {params={\"e\":1}}"));

        // the plugin asks the game for payment info and a top-up: nobody is logged in, nothing is paid
        assertEquals("{\"open_id\":\"\",\"midas_token\":\"\",\"pf\":\"\"}", LivePluginInit.callSdk(13, 1, ""));
        LivePluginInit.callSdk(13, 5, "{\"pay_num\":6,\"source\":3}");
        // The top-up reply arrives on the main looper, so it is drained before the log is read;
        // the reply carries result -1, an empty orderId and the source 3 echoed back.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pluginLog().contains("\"result\":\"-1\",\"orderId\":\"\",\"source\":3"));
        // a top-up of nothing is refused before the payment service
        LivePluginInit.callSdk(13, 5, "{\"pay_num\":0,\"source\":4}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pluginLog().contains("\"source\":4"));
    }

    @Test
    public void pushedParamsReachThePluginItsMessagesReachTheGameAndQuitEndsTheProcess() throws Exception {
        host.Start.loadNatives();
        initPlugin("{\"isDebug\":\"1\",\"clientType\":\"2\"}");
        TGAPluginManager.updateUserInfo("{\"nickName\":\"n1\"}");
        TGAPluginManager.updateFriendShip("{\"f\":2}");
        assertEquals("n1", InitData.Holder.INSTANCE.initParams.nickName);
        // The auth line the plug-in logs after the call with 14 carries the friendship params
        // pushed earlier, though no start params were set in this test.
        LivePluginInit.callSdk(14, 0, "");
        assertTrue(pluginLog().contains("auth position=1 startParam="));
        assertTrue(pluginLog().contains("friendShipParam={\"f\":2}"));
        LivePluginInit.callSdk(12, 0, "hello");
        List<ShadowLog.LogItem> hostLog = ShadowLog.getLogsForTag("TGAPluginManagerNew");
        // The payload reaches the host, which logs it under "TGAPluginManagerNew" as "callHost:"
        // plus the text; only the newest entry is checked.
        assertEquals("callHost:hello", hostLog.get(hostLog.size() - 1).msg);
        TGAPluginManager.quitLiveSdk("x", null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aFireAfterThePluginProcessDiedInitsAgainThenFires() throws Exception {
        host.Start.loadNatives();
        initPlugin("{}");
        // the plug-in process dies: the host drops its binder and the plug-in side starts over
        Field service = TGAPluginManagerNew.class.getDeclaredField("mPluginService");
        service.setAccessible(true);
        service.set(TGAPluginManagerNew.Holder.INSTANCE, null);
        TGAState.Init.curState = TGAState.Init.UNINITIALIZED;

        // firePlugin accepts at once and runs init again before firing, both asynchronously, so
        // the loop waits up to about 4 s for the auth line with position 2.
        assertTrue(TGAPluginManagerNew.Holder.INSTANCE.firePlugin("{}", 2));
        for (int i = 0; i < 200 && !pluginLog().contains("auth position=2"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pluginLog().contains("auth position=2"));
    }
}
