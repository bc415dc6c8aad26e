/*
 * Binds by explicit component name to a device id service, reads the id through the proxy on
 * connection, and passes SUCCESS with the id, OAID_GET_NULL or OAID_GET_EXCEPTION to the listener.
 */
package com.belmeno.mgpa.deviceid.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.belmeno.mgpa.deviceid.DeviceIDResult;
import com.belmeno.mgpa.deviceid.IDeviceIDGetter;
import com.belmeno.mgpa.deviceid.utils.LogUtil;

public class ZuiIdGetter extends BaseIdGetter {

    public ZuiIdGetter(Context context, IDeviceIDGetter listener) {
        super(context, listener);
    }

    public void connectService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"));
        bindService(intent, new ServiceConnectCallback() {
            @Override
            public void onServiceConnected(IBinder binder) {
                // Calls the service on the callback's own thread rather than starting a new one.
                handleBinder(binder);
            }
        });
    }

    private void handleBinder(IBinder binder) {
        try{
            ZuiDeviceIdInterface service = ZuiDeviceIdInterface.Stub.asInterface(binder);
            String oaid = service.getDeviceId();
            // A failed proxy call returns null rather than throwing, so it is reported as
            // OAID_GET_NULL. The catch covers cases such as a null binder, where service is null.
            if(TextUtils.isEmpty(oaid)){
                listener.onComplete(DeviceIDResult.OAID_GET_NULL, null);
            }else {
                listener.onComplete(DeviceIDResult.SUCCESS, oaid);
            }
        }catch (Exception e){
            LogUtil.error("get device id exception!", e);
            listener.onComplete(DeviceIDResult.OAID_GET_EXCEPTION, null);
        }
    }
}
