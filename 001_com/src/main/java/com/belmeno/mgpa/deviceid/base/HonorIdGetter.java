/*
 * Tries three sources for a device id in turn: global settings, then a binder service that answers
 * through a registered callback, then the settings-then-service getter from this package.
 * requestDeviceId drives the chain. readFromProvider must run first because the cachedOaid it
 * writes decides whether the later steps run at all. On the service path the result reaches the
 * listener from onResult, not from a return value. On the last path the listener is handed to the
 * other getter.
 */
package com.belmeno.mgpa.deviceid.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import com.belmeno.mgpa.deviceid.DeviceIDResult;
import com.belmeno.mgpa.deviceid.IDeviceIDGetter;
import com.belmeno.mgpa.deviceid.utils.LogUtil;
import com.evrerex.systemcall.SettingsHelper;

import java.util.List;

public class HonorIdGetter extends BaseIdGetter {
    /**
     * Overwritten by readFromProvider on every request and by a non-empty id from the service
     * callback.
     */
    private String cachedOaid = "";

    public HonorIdGetter(Context context, IDeviceIDGetter listener) {
        super(context, listener);
    }

    public void requestDeviceId() {
        readFromProvider();
        if (!TextUtils.isEmpty(cachedOaid)) {
            LogUtil.debug(" get device token success from honor provider.");
            listener.onComplete(DeviceIDResult.SUCCESS, cachedOaid);
        } else if (isServiceSupported()) {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.id.HnOaIdService");
            intent.setPackage("com.hihonor.id");
            bindService(intent, new ServiceConnectCallback() {
                @Override
                public void onServiceConnected(IBinder binder) {
                    // handleBinder makes synchronous binder calls, so it runs on a new thread
                    // rather than on the connection callback's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handleBinder(binder);
                        }
                    }).start();
                }
            });
        } else {
            // The service is missing, so the other getter reads its own setting and, if that is
            // null, binds its own service.
            HuaweiIdGetter fetcher = new HuaweiIdGetter(context, listener);
            fetcher.fetchFromSettings();
        }
    }

    private void handleBinder(IBinder binder) {
        try {
            HonorOaidService.Proxy2 oaidService = HonorOaidService.asInterface(binder);

            // asInterface returns null only when the binder itself is null.
            if (oaidService == null) {
                listener.onComplete(
                        DeviceIDResult.OAID_SERVICE_BIND_EXCEPTION, null);

                return;
            }

            // registerCallback prints and swallows its own failures, so after a failed
            // registration no result arrives through this path.
            oaidService.registerCallback(new OaidCallback.Stub() {
                @Override
                public void onPrimitiveValues(int intValue, long longValue, boolean boolValue, float floatValue, double doubleValue, String stringValue) {
                }

                @Override
                public void onResult(int code, Bundle bundle) {
                    // Code 0 carries the ID; any other code is reported as a failure.
                    if (code == 0) {
                        try {
                            // A null bundle throws inside this try and is reported as
                            // OAID_SERVICE_BIND_EXCEPTION; an empty value is reported as
                            // OAID_GET_NULL.
                            String oaid = bundle.getString("oa_id_flag");
                            if (!TextUtils.isEmpty(oaid)) {
                                cachedOaid = oaid;
                                LogUtil.debug(" get device token success from honor service.");
                                listener.onComplete(DeviceIDResult.SUCCESS, oaid);
                                return;
                            }
                            listener.onComplete(DeviceIDResult.OAID_GET_NULL, null);
                        } catch (Exception e) {
                            listener.onComplete(DeviceIDResult.OAID_SERVICE_BIND_EXCEPTION, null);
                        }
                        return;
                    }
                    listener.onComplete(DeviceIDResult.OAID_GET_EXCEPTION, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the package is installed and at least one of its services answers the
     * action. A missing package makes getPackageInfo throw NameNotFoundException, which the catch
     * turns into false.
     */
    private boolean isServiceSupported() {
        if (context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return false;
            }
            if (packageManager.getPackageInfo("com.hihonor.id", 0) == null) {
                return false;
            }
            Intent intent = new Intent("com.hihonor.id.HnOaIdService");
            intent.setPackage("com.hihonor.id");
            List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
            return (services != null) && (!services.isEmpty());
        } catch (Exception e) {
            LogUtil.error(" [isSupport]: ", e);
        }
        return false;
    }

    private void readFromProvider() {
        String oaid = "";
        // Settings.Global needs API 17, so on older systems the id stays empty and the service or
        // fallback path runs.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Settings.Global.getString(context.getContentResolver(), "oa_id_limit_state");
                oaid = Settings.Global.getString(context.getContentResolver(), "oaid");
                // When the platform read gives null or empty, the same key is retried through
                // SettingsHelper.
                if (TextUtils.isEmpty(oaid)) {
                    SettingsHelper.getSettingString(context.getContentResolver(), "oa_id_limit_state");
                    oaid = SettingsHelper.getSettingString(context.getContentResolver(), "oaid");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // A null from settings is stored as well; TextUtils.isEmpty treats it like empty in
        // requestDeviceId.
        cachedOaid = oaid;
    }
}
