/*
 * Forwards Android memory-pressure callbacks to the native Hawk layer with process PSS readings,
 * but only while the app is in the foreground. The constructor registers one ComponentCallbacks2
 * on the context, and the background and foreground notifications toggle a flag that both
 * callbacks check before reporting.
 */
package com.tencent.hawk.bridge;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;

public class TrimMemMgr implements ActivityStatusChangedInterface {

    private final int INTERVALS = 1;
    private long mLastPostTime;
    private ComponentCallbacks2 mComponentCallbacks2;
    private Context mContext;
    private boolean mIsBackgroud;

    public TrimMemMgr(Context context, boolean apmEnabled) {
        mContext = context;
        mLastPostTime = -1;
        mIsBackgroud = false;
        // Below API 14, or with APM disabled, no callback is created or registered, so the flag
        // changes have no effect.
        if (Build.VERSION.SDK_INT < 14 || !apmEnabled) {
            return;
        }
        mComponentCallbacks2 = new ComponentCallbacks2() {
            final int intervalInSec = 2;// 防止频繁频率调用 getCurrentPSSFromOS
            long lastOSPssMethodTime = 0;
            int pssInAndroid10 = 0;

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {
                if (mIsBackgroud) {
                    return;
                }
                try {
                    // Reports a fixed level of 2, the current PSS and zero as the third value, and
                    // swallows any failure.
                    HawkNative.postValue3I("LowMem","LowMem", 2, Routine.getCurrentPss(), 0);
                } catch (Exception e) {
                    // ignored
                }
            }

            @Override
            public void onTrimMemory(int level) {
                if (mIsBackgroud) {
                    return;
                }
                PssFetcher.PssInfo pssInfo = new PssFetcher.PssInfo();
                try {
                    // Limits OS PSS queries to one per two seconds: after a query at 10000 ms, a
                    // call at 11500 ms skips the fetch because 12000 is not below 11500.
                    if ((lastOSPssMethodTime == 0) || (lastOSPssMethodTime + intervalInSec * 1000 < System.currentTimeMillis())) {
                        lastOSPssMethodTime = System.currentTimeMillis();
                        pssInfo = PssFetcher.getPssMemorySize(mContext, false);
                        if(Build.VERSION.SDK_INT >= 29){//Android 10
                            pssInAndroid10 = (int)Debug.getPss();
                        }
                    }
                    // When the fetch was skipped, this posts the newly constructed PssInfo and the
                    // previous Android 10 reading.
                    HawkNative.postValue3I("LowMem", "LowMem", level, pssInfo.mPss, pssInAndroid10);
                    HawkLogger.i("OnTrimMemory: " + level + "  " + pssInfo.mPss + " " + pssInAndroid10);
                } catch (Exception e) {
                    HawkLogger.e("on trim error: " + e.getMessage());
                }
            }
        };
        mContext.registerComponentCallbacks(mComponentCallbacks2);
    }

    @Override
    public void backgroud() {
        mIsBackgroud = true;
    }

    @Override
    public void foreground() {
        if (mIsBackgroud) {
            mIsBackgroud = false;
        }
    }
}
