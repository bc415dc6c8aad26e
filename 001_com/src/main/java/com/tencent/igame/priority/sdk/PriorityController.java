/*
 * Process-wide singleton that drives the token cycle. start records whether a stored token is
 * valid and fires event 1, which either reports the token cached in PrefStore and chains event 2
 * for a heartbeat, or launches a ServerTokenTask. Heartbeat tasks carry the stamp of the current
 * cycle, and results leave through notifyCallback to the IGamePriority given by setPriority; while
 * none is set, results and progress messages are dropped. After stop, events turn into error 64.
 */
package com.tencent.igame.priority.sdk;

import android.content.Context;

import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.prefs.PrefStore;
import com.tencent.igame.priority.sdk.report2.LogReporter;
import com.tencent.igame.priority.sdk.task.HeartbeatTask;
import com.tencent.igame.priority.sdk.task.BaseTask;
import com.tencent.igame.priority.sdk.task.ServerTokenTask;

public class PriorityController {
    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    private volatile static PriorityController instance = null;

    private Context context;

    private IGamePriority priority;

    /**
     * Set only by start; decides whether event 1 reuses the stored token or asks the server.
     */
    private boolean tokenValid = false;

    /**
     * Stamp of the current token cycle; heartbeat events carrying another stamp are ignored, and 0
     * marks the cycle as ended after an error.
     */
    private long heartbeatStamp = 0L;

    private boolean stopped = false;

    private PriorityController(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext();
        }
        PrefStore.init(context);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static PriorityController getInstance(Context appContext) {
        if (instance == null) {
            synchronized (PriorityController.class) {
                if (instance == null) {
                    instance = new PriorityController(appContext);
                }
            }
        }
        return instance;
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Stamp -1 skips the stamp check, so an unstamped event 2 always starts a heartbeat.
     */
    public void handleEvent(int event) {
        handleEventAt(event, -1);
    }

    // Event 1 requests a token, event 2 sends the heartbeat.
    public void handleEventAt(int event, long stamp) {
        // After stop, every event number reports error 64 through reportError instead of acting;
        // while running, numbers other than 1 and 2 do nothing.
        if (!stopped) {
            BaseTask task = null;
            if (event == 1) {
                // A fresh stamp starts a new cycle, so heartbeat events bearing an older stamp no
                // longer match at event 2.
                heartbeatStamp = System.currentTimeMillis();
                if (tokenValid) {
                    // Reports the cached token with code 0, then runs event 2 unstamped so a
                    // heartbeat starts at once.
                    notifyCallback(0, PrefStore.getPref("igame_priority_sdk_pref_priority_key_priority_token").getString(),
                            PrefStore.getPref("igame_priority_sdk_pref_priority_key_priority_token_expire").getInt(),
                            PrefStore.getPref("igame_priority_sdk_pref_priority_key_priority_token_auth_url").getString());
                    handleEvent(2);
                } else {
                    if (priority != null) {
                        priority.notifyProgress("正在通过后台判断请求特权Token...");
                    }
                    task = new ServerTokenTask(context);
                    task.start();
                }
            } else if (event == 2) {
                // Example: with heartbeatStamp 1000, handleEventAt(2, 1000) starts a heartbeat,
                // but after event 1 sets 2000 or an error resets it to 0, the same call does
                // nothing.
                if (stamp == -1 || heartbeatStamp == stamp) {
                    if (priority != null) {
                        // The delay is converted as milliseconds; integer division by 60000 floors
                        // to whole minutes, so 150000 shows as 2.
                        long delay = Env.getHeartbeatNewDelay() / (1000 * 60);
                        priority.notifyProgress(delay + "分钟后通过后台发送心跳...");
                    }
                    task = new HeartbeatTask(context, heartbeatStamp);
                    task.start();
                }
            }
        } else {
            reportError(64);
        }
    }

    public void notifyCallback(int errCode, String token, int expire, String url) {
        // Codes 0 and 18 keep the cycle alive; any other code zeroes the stamp so pending stamped
        // heartbeats are skipped.
        if (errCode != 0
                && errCode != 18) {
            heartbeatStamp = 0L;
        }
        if (priority != null) {
            priority.notifyResult(errCode, token, expire, url);
        }
        // The log reporter is flushed on every result, even when no instance is set.
        LogReporter.getInstance().flush();
    }

    public void setPriority(IGamePriority sdk) {
        priority = sdk;
    }

    public void notifyMessage(String message) {
        if (priority != null) {
            priority.notifyProgress(message);
        }
    }

    /**
     * Clears stopped, so a controller stopped earlier resumes with this call.
     */
    public void start(boolean valid) {
        tokenValid = valid;
        stopped = false;
        handleEvent(1);
    }

    public void reportError(int err) {
        // Error 32 is reported as 33; every other code passes through, so 64 from a stopped
        // controller stays 64.
        notifyCallback(err == 32 ? 33 : err, "", 0, "");
    }

    /**
     * Unlike reportError, passes the code unchanged, including 32.
     */
    public void reportCode(int err) {
        notifyCallback(err, "", 0, "");
    }

    public void onHeartbeatFailed(int heartbeatRet) {
        // Ends the cycle so later stamped heartbeat events do nothing until event 1 sets a new
        // stamp.
        heartbeatStamp = 0L;
        if (priority != null) {
            priority.notifyProgress("通过后台发送心跳失败（#" + heartbeatRet + "）");
        }
    }

}
