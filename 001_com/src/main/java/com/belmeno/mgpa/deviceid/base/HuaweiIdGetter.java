/*
 * Gets a device id from a global setting first; when that is absent, it binds to an id service in
 * one of several candidate packages and reads the id and a limit flag through the
 * OpenDeviceIdentifier proxy. fetchFromSettings is the usual entry, while fetchFromService is also
 * public and skips the settings step. Both limit flags are only logged and never reach the
 * listener.
 */
package com.belmeno.mgpa.deviceid.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import com.belmeno.mgpa.deviceid.DeviceIDResult;
import com.belmeno.mgpa.deviceid.IDeviceIDGetter;
import com.belmeno.mgpa.deviceid.utils.LogUtil;
import com.belmeno.mgpa.deviceid.utils.OSUtil;

public class HuaweiIdGetter extends BaseIdGetter {

    public HuaweiIdGetter(Context context, IDeviceIDGetter listener) {
        super(context, listener);
    }

    private void handleBinder(IBinder binder){
        try{
            OpenDeviceIdentifier identifier = OpenDeviceIdentifier.Stub.asInterface(binder);
            String oaid = identifier.getDeviceId();
            boolean isLimited = identifier.isTrackLimited();
            LogUtil.debug("huawei device limit status: " + isLimited + " , oaid: " + oaid);
            // A failed getDeviceId call returns null through the proxy, so it is reported here as
            // OAID_GET_NULL rather than as an exception.
            if(TextUtils.isEmpty(oaid)) {
                listener.onComplete(DeviceIDResult.OAID_GET_NULL, null);
            }else {
                listener.onComplete(DeviceIDResult.SUCCESS, oaid);
            }
        }catch (Exception e){
            LogUtil.error("get device id exception!", e);
            listener.onComplete(DeviceIDResult.OAID_GET_EXCEPTION, null);
        }
    }

    private boolean readLimitFromSettings(){
        boolean isLimit = false;
        // Settings are read only on API 24 and above; below that the limit stays false and the id
        // null, which sends fetchFromSettings on to the service.
        if (Build.VERSION.SDK_INT >= 24) {
            // parseBoolean returns false for null and for any text other than a case-insensitive
            // "true".
            isLimit = Boolean.parseBoolean(Settings.Global.getString(context.getContentResolver(), "pps_track_limit"));
        }
        return isLimit;
    }

    private String readOaidFromSettings(){
        String oaid = null;
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                oaid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return oaid;
    }

    public void fetchFromSettings(){
        boolean isLimit = readLimitFromSettings();
        String oaid = readOaidFromSettings();
        LogUtil.debug("get device id by setting, limit: " + isLimit + " , oaid: " + oaid);
        // Only null falls through to the service, so an empty string stored in the setting is
        // still reported as SUCCESS.
        if(oaid != null){
            LogUtil.print("get huawei device id by setting success!");
            listener.onComplete(DeviceIDResult.SUCCESS, oaid);
        }else {
            fetchFromService();
        }
    }

    public void fetchFromService(){
        LogUtil.print("get huawei device id by setting failed! now try service.");
        // The first checked package wins if it is installed, then the second; with neither
        // installed, the default set here is kept.
        String packageName = "com.huawei.hms";
        if(!OSUtil.checkAppExsits(context, "com.huawei.hwid")){
            if(OSUtil.checkAppExsits(context, "com.huawei.hwid.tv")){
                packageName = "com.huawei.hwid.tv";
            }
        }else {
            packageName = "com.huawei.hwid";
        }
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage(packageName);
        bindService(intent, new ServiceConnectCallback() {
            @Override
            public void onServiceConnected(IBinder binder) {
                LogUtil.print("huawei device id service connected success! start to check oaid!");
                // The binder calls in handleBinder block, so they run on a fresh thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handleBinder(binder);
                    }
                }).start();
            }
        });
    }
}
