/*
 * Gets a device id by binding to a fixed component with an action. Once the connection callback
 * hands over a binder, it calls the service and passes one result code and value to the listener.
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

public class AsusIdGetter extends BaseIdGetter {

    public AsusIdGetter(Context context, IDeviceIDGetter listener) {
        super(context, listener);
    }

    public void connectService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        intent.setAction("com.asus.msa.action.ACCESS_DID");
        bindService(intent, new ServiceConnectCallback() {
            @Override
            public void onServiceConnected(IBinder binder) {
                // Runs on whatever thread delivers the connection callback, because no new thread
                // is started here.
                handleBinder(binder);
            }
        });
    }

    private void handleBinder(IBinder binder){
        try{
            AsusDidInterface service = AsusDidInterface.Stub.asInterface(binder);
            String oaid = service.getDeviceId();
            // Null and empty are both reported as OAID_GET_NULL. A failed call through Proxy2
            // returns null instead of throwing, so it lands here rather than in the catch.
            if(TextUtils.isEmpty(oaid)){
                listener.onComplete(DeviceIDResult.OAID_GET_NULL, null);
            }else {
                listener.onComplete(DeviceIDResult.SUCCESS, oaid);
            }
        }catch (Exception e){
            // Reached, for example, when the binder is null: asInterface then returns null and the
            // getDeviceId call throws NullPointerException.
            LogUtil.error("get device id exception!", e);
            listener.onComplete(DeviceIDResult.OAID_GET_EXCEPTION, null);
        }
    }
}
