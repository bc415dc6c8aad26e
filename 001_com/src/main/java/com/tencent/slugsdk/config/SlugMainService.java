/*
 * A service that cannot be bound; each start command calls SlugNativeUtil.callHost() and returns
 * START_NOT_STICKY, so Android does not recreate it after killing it.
 */
package com.tencent.slugsdk.config;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNativeUtil;

public class SlugMainService extends Service {
    private static final String TAG = "SlugMainService";

    public SlugMainService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            SlugLog.i(TAG, "start onStartCommand");
            SlugNativeUtil.callHost();
        } catch (Exception e) {
            // Any exception from the host call is only logged, and the service still returns
            // normally.
            SlugLog.e(TAG, e);
        }
        return START_NOT_STICKY;
    }
}
