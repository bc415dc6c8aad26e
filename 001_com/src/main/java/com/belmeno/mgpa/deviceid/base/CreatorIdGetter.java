/*
 * Binds to a service found by action and package, reads a device id through the IdsSupplier proxy
 * once connected, and reports success, empty or exception to the listener.
 */
package com.belmeno.mgpa.deviceid.base;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.belmeno.mgpa.deviceid.DeviceIDResult;
import com.belmeno.mgpa.deviceid.IDeviceIDGetter;
import com.belmeno.mgpa.deviceid.utils.LogUtil;

public class CreatorIdGetter extends BaseIdGetter {

    public CreatorIdGetter(Context context, IDeviceIDGetter listener) {
        super(context, listener);
    }

    public void connectService() {
        // Only the action and package are set, so the system resolves which component in that
        // package to bind.
        Intent intent = new Intent("android.service.action.msa");
        intent.setPackage("com.android.creator");
        bindService(intent, new BaseIdGetter.ServiceConnectCallback() {
            @Override
            public void onServiceConnected(IBinder binder) {
                handleBinder(binder);
            }
        });
    }

    private void handleBinder(IBinder binder) {
        try{
            IdsSupplier service = IdsSupplier.Stub.asInterface(binder);
            String oaid = service.getDeviceId();
            if(TextUtils.isEmpty(oaid)){
                listener.onComplete(DeviceIDResult.OAID_GET_NULL, null);
            }else {
                listener.onComplete(DeviceIDResult.SUCCESS, oaid);
            }
        }catch (Exception e){
            // Covers cases such as a null binder, where asInterface returns null and the call on
            // service throws.
            LogUtil.error("get device id exception!", e);
            listener.onComplete(DeviceIDResult.OAID_GET_EXCEPTION, null);
        }
    }
}
