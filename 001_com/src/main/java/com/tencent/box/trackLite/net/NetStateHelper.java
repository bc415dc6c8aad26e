package com.tencent.box.trackLite.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.box.trackLite.CommParamHolder;

/**
 * Refreshes the reported network whenever connectivity changes.
 */
public class NetStateHelper {

    private static final NetStateHelper INSTANCE = new NetStateHelper();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CommParamHolder.getInstance().refreshNetworkState();
        }
    };

    private boolean mRegistered;

    public static NetStateHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void registerBroadcast(Context context) {
        if (!mRegistered && context != null) {
            context.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    public synchronized void unRegisterBroadcast(Context context) {
        if (mRegistered && context != null) {
            context.getApplicationContext().unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }
}
