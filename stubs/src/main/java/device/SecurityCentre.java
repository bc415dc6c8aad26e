/*
 * Stand-in for the device's security centre (package com.miui.securitycenter on a Xiaomi device): its
 * detection service, bound with the action com.xiaomi.security.xsof.SAFETY_DETECT_SERVICE. Each request
 * carries the caller's info (JSON), its arguments and a callback binder, and is answered through that
 * callback with status 0: the trusted-device token (1) is made from the challenge and the data type;
 * the risk apps (2) are the installed apps, other than the caller, that declare an accessibility service
 * (which can read the screen and touch for the user), with the MD5 of their signature; the
 * simulated-touch result (3) is the accessibility services that the settings enable ("" for none).
 */
package device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityCentre extends Binder {
    private final Context mContext;

    public SecurityCentre(Context context) {
        mContext = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface("com.xiaomi.security.xsof.IMiSafetyDetectServer");
        String caller = data.readString();
        String answer;
        if (code == 1) {
            answer = "token:" + data.readString() + ":" + data.readInt();
        } else if (code == 2) {
            answer = riskApps(caller);
        } else {
            data.readLong();
            String enabled = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            answer = enabled == null ? "" : enabled;
        }
        IBinder callback = data.readStrongBinder();
        reply.writeNoException();
        Parcel result = Parcel.obtain();
        result.writeInterfaceToken("com.xiaomi.security.xsof.IDetectCallback");
        result.writeString(answer);
        result.writeInt(0);
        callback.transact(1, result, null, 0);
        result.recycle();
        return true;
    }

    private String riskApps(String caller) {
        JSONArray apps = new JSONArray();
        try {
            String own = new JSONObject(caller).optString("PACKAGE_NAME");
            for (PackageInfo info : mContext.getPackageManager().getInstalledPackages(
                    PackageManager.GET_SERVICES | PackageManager.GET_SIGNATURES)) {
                if (info.packageName.equals(own) || info.services == null || info.signatures == null
                        || info.signatures.length == 0) {
                    continue;
                }
                for (ServiceInfo service : info.services) {
                    if (Manifest.permission.BIND_ACCESSIBILITY_SERVICE.equals(service.permission)) {
                        byte[] md5 = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
                        apps.put(new JSONObject().put("type", 1).put("packageName", info.packageName)
                                .put("signaturesMd5", String.format("%032x", new BigInteger(1, md5))));
                        break;
                    }
                }
            }
        } catch (JSONException | NoSuchAlgorithmException e) {
            // an unreadable caller gets the apps found so far
        }
        return apps.toString();
    }
}
