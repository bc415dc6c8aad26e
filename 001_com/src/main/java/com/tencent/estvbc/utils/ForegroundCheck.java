/*
 * A process-wide singleton that tracks whether the app is visible through activity lifecycle
 * callbacks and tells the loaded plugin when the app moves to the background or back to the
 * foreground. A counter of started minus stopped activities drives the notices. When a stop brings
 * it to zero, GameNotifyUtil.notifyGameToBackground is invoked through Shadow.callMethod, and the
 * next start from zero invokes notifyGameToForeground. Separately, resume, pause and a delayed
 * check maintain the foreground flag. Callbacks arrive only after init registers the instance, and
 * unInit removes it.
 */
package com.tencent.estvbc.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.estv.shadow.dynamic.host.EnterCallback;
import com.tencent.estvbc.host.Shadow;
import com.tencent.estvbc.manager.BroadcastingState;
import com.tencent.estvbc.shadow.common.PluginDataHolder;

import java.util.Map;

public class ForegroundCheck implements Application.ActivityLifecycleCallbacks {

    /**
     * Milliseconds a pause must last, with no resume after it, before the foreground flag is
     * cleared.
     */
    private static final int CHECK_DELAY = 500;
    private static final String TAG = "bcsdk__ForegroundCheck";
    /**
     * Started-minus-stopped tally. It begins at 1, so on a fresh instance one start raises it to
     * 2, and two stops are then needed to reach 0 and send the background notice.
     */
    public int count = 1;
    private boolean foreground = false;
    /**
     * True from a pause until the next resume; the delayed check reads it.
     */
    private boolean paused = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable check;

    private static class Holder {
        private static final ForegroundCheck INSTANCE = new ForegroundCheck();
    }

    public static ForegroundCheck getInstance() {
        return Holder.INSTANCE;
    }

    private ForegroundCheck() {
    }

    public void init(Application application) {
        try {
            // Registered once, however often the panel is opened.
            application.unregisterActivityLifecycleCallbacks(this);
            application.registerActivityLifecycleCallbacks(this);
        } catch (Exception e) {
            L.e(TAG, "init error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void unInit(Application application) {
        try {
            application.unregisterActivityLifecycleCallbacks(this);
        } catch (Exception e) {
            L.e(TAG, "unInit error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Checks foreground/background status
     *
     * @return foreground true if at least one Activity is in foreground false otherwise
     */
    public boolean isForeground() {
        // Stays false until the first resume and turns false only CHECK_DELAY after a pause.
        return foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        L.e(TAG,"onActivityCreated");
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        L.d(TAG, "onActivityStarted : " + activity.getLocalClassName() + ", count = " + count);
        // Zero means an earlier stop sent the app to the background, so this start is the return
        // to the foreground. The notice goes out before count is incremented.
        if (count == 0) {
            L.d(TAG, "监听到应用进入前台");
            // The broadcasting state is only logged here; the notification below is sent whatever
            // the state is.
            if (PluginDataHolder.getInstance().broadcastingState != BroadcastingState.BROADCASTING) {
                L.d(TAG, "method notifyGameToForeground, BroadcastingState = " + PluginDataHolder.getInstance().broadcastingState);
            }
            try {
                L.d(TAG, "method notifyGameToForeground real exec");
                // The plugin class and method are named as strings. The callback only logs
                // progress, and any exception is caught so this lifecycle callback never throws.
                Shadow.callMethod(activity, "com.tencent.estv.broadcasting.gamenotify.GameNotifyUtil",
                        "notifyGameToForeground", "", new EnterCallback() {
                            @Override
                            public void onShowLoadingView(View view) {
                                L.d(TAG, "method notifyGameToForeground onShowLoadingView ");
                            }

                            @Override
                            public void onCloseLoadingView() {
                                L.d(TAG, "method notifyGameToForeground onCloseLoadingView ");
                            }

                            @Override
                            public void onLoadComplete(Map<String, Object> map) {

                            }

                            @Override
                            public void onEnterComplete() {
                                L.d(TAG, "method notifyGameToForeground onEnterComplete ");
                            }

                            @Override
                            public void onEnterError(String error) {
                                L.d(TAG, "method notifyGameToForeground onEnterError :  " + error);
                            }
                        });
            } catch (Exception e) {
                L.e(TAG, "method notifyGameToForeground err, message= " + e.getMessage());
            }

        }
        count++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        foreground = true;

        // Cancelling the pending check keeps foreground true when one activity pauses and another
        // resumes within CHECK_DELAY, for example a pause at 0 ms followed by a resume at 200 ms.
        if (check != null && handler != null) {
            handler.removeCallbacks(check);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (handler == null) {
            return;
        }

        paused = true;
        // Only one check is pending at a time, because each pause cancels the previous one before
        // scheduling its own.
        if (check != null) {
            handler.removeCallbacks(check);
        }

        check = new Runnable() {
            @Override
            public void run() {
                // Clears the flag only if no resume came in the meantime. With a pause at 0 ms and
                // no resume, foreground turns false at about 500 ms.
                if (foreground && paused) {
                    foreground = false;
                }
            }
        };

        handler.postDelayed(check, CHECK_DELAY);
    }


    @Override
    public void onActivityStopped(Activity activity) {
        L.d(TAG, "onActivityStopped : " + activity.getLocalClassName() + ", count = " + count);
        // Decrementing before the test means the stop of the last visible activity takes count
        // from 1 to 0, which triggers the background notice.
        count--;
        if (count == 0) {
            L.d(TAG, "监听到应用进入后台");
            if (PluginDataHolder.getInstance().broadcastingState != BroadcastingState.BROADCASTING) {
                L.d(TAG, "method notifyGameToBackground, BroadcastingState = " + PluginDataHolder.getInstance().broadcastingState);
            }
            try {
                L.d(TAG, "method finishBroadcasting real exec");
                Shadow.callMethod(activity, "com.tencent.estv.broadcasting.gamenotify.GameNotifyUtil",
                        "notifyGameToBackground", "", new EnterCallback() {
                            @Override
                            public void onShowLoadingView(View view) {
                                L.d(TAG, "method notifyGameToBackground onShowLoadingView ");
                            }

                            @Override
                            public void onCloseLoadingView() {
                                L.d(TAG, "method notifyGameToBackground onCloseLoadingView ");
                            }

                            @Override
                            public void onLoadComplete(Map<String, Object> map) {

                            }

                            @Override
                            public void onEnterComplete() {
                                L.d(TAG, "method notifyGameToBackground onEnterComplete ");
                            }

                            @Override
                            public void onEnterError(String error) {
                                L.d(TAG, "method notifyGameToBackground onEnterError :  " + error);
                            }
                        });
            } catch (Exception e) {
                L.e(TAG, "method notifyGameToBackground err, message= " + e.getMessage());
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        
    }

}
