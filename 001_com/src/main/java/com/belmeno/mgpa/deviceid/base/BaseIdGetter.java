/*
 * Base for the OAID getters. A subclass builds the vendor's Intent and calls bindService, which
 * binds with BIND_AUTO_CREATE and passes the binder to the given callback once connected. A failed
 * bind, whether bindService returned false or threw, reports OAID_SERVICE_BIND_EXCEPTION to the
 * listener at once.
 */
package com.belmeno.mgpa.deviceid.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belmeno.mgpa.deviceid.DeviceIDResult;
import com.belmeno.mgpa.deviceid.IDeviceIDGetter;
import com.belmeno.mgpa.deviceid.utils.LogUtil;

/**
 * Shared part of the vendor OAID getters: binds the vendor's service and hands its binder on. A
 * service that cannot be bound is reported as OAID_SERVICE_BIND_EXCEPTION.
 */
public abstract class BaseIdGetter {
    protected Context context;
    protected IDeviceIDGetter listener;

    public BaseIdGetter(Context context, IDeviceIDGetter listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface ServiceConnectCallback {
        void onServiceConnected(IBinder binder);
    }

    protected void bindService(Intent intent, final ServiceConnectCallback callback) {
        // Stays false when bindService throws, so an exception and a refused bind end the same
        // way.
        boolean bound = false;
        try {
            bound = context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    callback.onServiceConnected(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtil.error("bind device id service exception!", e);
        }
        if (!bound) {
            LogUtil.print("bind device id service failed: " + intent);
            listener.onComplete(DeviceIDResult.OAID_SERVICE_BIND_EXCEPTION, null);
        }
    }
}
