/*
 * Process-wide singleton that starts a LanAuthTask to request unlocking a suspected account. reset
 * loads the token and LAN auth settings from PrefStore into fields and then clears the stored
 * role, retry count and timeout, so they are consumed once. checkSuspectAccount uses only those
 * cached fields, so it sees null and zero values until reset runs. It also requires a stored auth
 * URL, allows one attempt per ten seconds and cancels any previous task before starting a new one.
 */
package com.tencent.igame.priority.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.igame.priority.sdk.prefs.PrefStore;
import com.tencent.igame.priority.sdk.task.LanAuthTask;
import com.tencent.igame.priority.sdk.util.SdkLog;

public class SuspectAccountManager {
    private volatile static SuspectAccountManager instance = null;

    private String merchantId;

    private Context context;

    private String priorityToken;

    /**
     * Time of the last started attempt in milliseconds; reset sets 0, so the next check is not
     * throttled.
     */
    private long lastAskTime;

    private LanAuthTask checkTask;

    private int retryTimes;

    private int socketTimeout;

    private String authRole;

    private SuspectAccountManager(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext();
        }
        PrefStore.init(context);
    }

    public static SuspectAccountManager getInstance(Context appContext) {
        if (instance == null) {
            synchronized (SuspectAccountManager.class) {
                if (instance == null) {
                    instance = new SuspectAccountManager(appContext);
                }
            }
        }
        return instance;
    }

    public void reset() {
        lastAskTime = 0;
        priorityToken = PrefStore.getPref("igame_priority_sdk_pref_priority_key_priority_token").getString();
        authRole = PrefStore.getPref("igame_priority_sdk_pref_temp_lan_auth_role").getString();
        merchantId = PrefStore.getPref("igame_priority_sdk_pref_temp_lan_auth_merchant_id").getString();
        retryTimes = PrefStore.getPref("igame_priority_sdk_pref_temp_lan_retry_times").getInt();
        socketTimeout = PrefStore.getPref("igame_priority_sdk_pref_temp_lan_socket_timeout").getInt();
        // Clears the one-shot values after caching them, so a second reset with no new write gives
        // an empty role and zero retries and timeout; the token and merchant id stay stored.
        PrefStore.putPref("igame_priority_sdk_pref_temp_lan_auth_role", "");
        PrefStore.putPref("igame_priority_sdk_pref_temp_lan_retry_times", 0);
        PrefStore.putPref("igame_priority_sdk_pref_temp_lan_socket_timeout", 0);
    }

    public void checkSuspectAccount() {
        String authUrl = PrefStore.getPref("igame_priority_sdk_pref_priority_key_priority_token_auth_url").getString();
        // Example: after a task starts at t=0, a check at t=10000 ms is still refused because the
        // test is <=, while one at 10001 ms proceeds.
        if (TextUtils.isEmpty(authUrl)
                || System.currentTimeMillis() - lastAskTime <= 10 * 1000) {
            // When both tests fail, the frequency message is logged because it is checked first.
            SdkLog.logError(System.currentTimeMillis() - lastAskTime <= 10 * 1000
                    ? "Ask unlock suspected account frequently" : "Current account is not suspected account");
            return;
        }
        // Only one LanAuthTask is kept; the previous one gets cancel(true) before the field is
        // replaced.
        if (checkTask != null) {
            checkTask.cancel(true);
        }
        // The time is recorded before the task starts, so any attempt that gets this far counts
        // against the ten-second window.
        lastAskTime = System.currentTimeMillis();
        checkTask = new LanAuthTask(context, priorityToken, merchantId, authRole, retryTimes,
                socketTimeout);
        checkTask.start();
    }

}
