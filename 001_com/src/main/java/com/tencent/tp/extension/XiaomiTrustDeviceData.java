/*
 * Asks the Xiaomi safety SDK, on a background thread, whether the device is trusted, and keeps the
 * outcome in one shared instance that callers poll. A worker thread gets a client, initializes it
 * with the app credentials and requests the status. The completion callback then stores either a
 * token or an error text, followed by the status code.
 */
package com.tencent.tp.extension;

import android.content.Context;

import com.xiaomi.security.xsof.MiSafetyDetect;
import com.xiaomi.security.xsof.OnCompleteListener;
import com.xiaomi.security.xsof.common.api.MiSafetyDetectApi;
import com.xiaomi.security.xsof.safetydetect.MiSafetyDetectClient;

public class XiaomiTrustDeviceData {
    /**
     * Volatile because the worker thread or the SDK callback writes these fields while other
     * threads read them; the code stays -1 until something is stored.
     */
    public volatile String mRes = null;
    public volatile int mStatusCode = -1;
    private static volatile XiaomiTrustDeviceData mInstance;

    public static XiaomiTrustDeviceData getInstance() {
        // Double-checked locking: the volatile instance field keeps a second thread from seeing a
        // half-built object.
        if(mInstance == null) {
            synchronized (XiaomiTrustDeviceData.class) {
                if(mInstance == null) {
                    mInstance = new XiaomiTrustDeviceData();
                }
            }
        }
        return mInstance;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResult() {
        return mRes;
    }

    private void getSafetyDeviceStatus(String deviceData, MiSafetyDetectClient client) {
        client.getTrustDeviceStatus(deviceData, new OnCompleteListener<MiSafetyDetectApi.TrustDeviceStatusResponse>() {
            @Override
            public void onComplete(MiSafetyDetectApi.TrustDeviceStatusResponse result) {
                int statusCode = result.getStatusCode();
                if (result.isSuccess()) {
                    XiaomiTrustDeviceData.getInstance().setResult(result.getTokenResult());
                } else {
                    XiaomiTrustDeviceData.getInstance().setResult("error: code = " + statusCode);
                }

                // Written after the result, so a reader that sees a code other than -1 also sees
                // the matching result text.
                XiaomiTrustDeviceData.getInstance().setStatusCode(statusCode);
            }
        });
    }

    //开一个子线程查询设备状态
    public void initXiaomiTrustDeviceData(Context context, String appId, String appKey, String deviceData) {
        if(context == null) return;

        // Any null or empty argument returns silently and leaves the stored values unchanged.
        if((appId == null || appId.isEmpty()) || (appKey == null || appKey.isEmpty()) || (deviceData == null || deviceData.isEmpty())) {
            return;
        }

        new Thread( () -> {
            MiSafetyDetectClient miSafetyDetectClient = MiSafetyDetect.getMiSafetyDetectClient(context);
            if (null != miSafetyDetectClient) {
                miSafetyDetectClient.init(appId, appKey);
                getSafetyDeviceStatus(deviceData, miSafetyDetectClient);
            } else {
                // No client for this device, so a fixed error text and code 2000 are stored
                // instead of calling the SDK.
                XiaomiTrustDeviceData.getInstance().setResult("error: Unsupported device");
                XiaomiTrustDeviceData.getInstance().setStatusCode(2000);
            }
        }
        ).start();

    }


    public void setResult(String result) {
        mRes = result;
    }

    public void setStatusCode(int code) {
        mStatusCode = code;
    }


}
