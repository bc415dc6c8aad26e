/*
 * Requests a server token for this device and, on a usable reply, stores the token, its expiry,
 * auth URL, heartbeat interval and LAN auth settings in PrefStore, then signals PriorityController
 * and resets the suspect account manager. Device fields are read in init from the base
 * constructor, and request collects device info again only when the stored detail or id is empty.
 * Failures are logged and reported with the result code.
 */
package com.tencent.igame.priority.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.igame.device.info.DeviceInfo;
import com.tencent.igame.common.util.SystemInfo;
import com.tencent.igame.priority.sdk.report2.LogReporter;
import com.tencent.igame.priority.sdk.PriorityController;
import com.tencent.igame.priority.sdk.SuspectAccountManager;
import com.tencent.igame.priority.sdk.net.result.BaseResult2;
import com.tencent.igame.priority.sdk.net.result.TokenResult;
import com.tencent.igame.priority.sdk.net.request.TokenRequest;
import com.tencent.igame.priority.sdk.prefs.PrefStore;
import com.tencent.igame.priority.sdk.info.PrivilegeInfo;

public class ServerTokenTask extends BaseTask {

  protected String deviceDetail;
  protected String deviceId;
  protected int networkType;
  protected String mac;
  protected String imei;
  protected double latitude;
  protected double longitude;

  public ServerTokenTask(Context context) {
    super(context);
  }

  @Override
  protected BaseResult2 request() {

    // When either stored value is empty, device info is collected and both are read from PrefStore
    // again before the request.
    if (TextUtils.isEmpty(deviceDetail) || TextUtils.isEmpty(deviceId)) {
      DeviceInfo.collectDeviceInfo(context);

      deviceDetail = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_detail")
          .getString();
      deviceId = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_id").getString();
    }

    return new TokenRequest(context, deviceId, deviceDetail, networkType, mac, imei, latitude,
        longitude).requestToken();
  }


  @Override
  protected void init() {
    // Runs inside the base constructor, before this class's constructor returns.
    super.init();
    retryTimes = 1;

    deviceDetail = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_detail")
        .getString();
    deviceId = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_id").getString();

    networkType = DeviceInfo.getSdkVersion();
    mac = SystemInfo.getMac(context);
    imei = SystemInfo.getImei(context);
    latitude = PrivilegeInfo.getInstance().getLatitude();
    longitude = PrivilegeInfo.getInstance().getLongitude();
  }

  @Override
  protected void onError() {
    PriorityController.getInstance(context).handleEvent(2);
    SuspectAccountManager.getInstance(context).reset();
  }

  @Override
  protected void handleResult(BaseResult2 response) {
    // Only a zero result that is a TokenResult is examined further; a zero result of another type
    // falls to the last branch and reports error 0.
    if (response.getResult() == 0 && response instanceof TokenResult) {
      TokenResult result = (TokenResult) response;
      // Usable only with token info present, a non-empty message and a nonzero code; otherwise
      // error 1 is reported with a data-empty log.
      if (result.getTokenInfo() != null && !TextUtils.isEmpty(result.getTokenInfo().getMessage())
          && result.getTokenInfo().getCode() != 0) {
        LogReporter.getInstance()
            .addLog(2, "Request Server Token Result : " + response
                .toString());
        PriorityController.getInstance(context)
            .notifyCallback(response.getResult(), result.getTokenInfo().getMessage(),
                result.getTokenInfo().getCode(), result.getTokenInfo().getStatusText());
        PrefStore.putPref("igame_priority_sdk_pref_priority_key_priority_token",
            result.getTokenInfo().getMessage());
        PrefStore.putPref("igame_priority_sdk_pref_priority_key_priority_token_expire",
            result.getTokenInfo().getCode());
        PrefStore.putPref("igame_priority_sdk_pref_priority_key_priority_token_auth_url",
            result.getTokenInfo().getStatusText());
        PrefStore.putPref("igame_priority_sdk_pref_priority_key_priority_token_update",
            System.currentTimeMillis());
        // Index is taken as seconds: 90 stores 90000 ms, while values under 60 leave the stored
        // heartbeat time unchanged.
        if (result.getTokenInfo().getIndex() >= 60) {
          PrefStore.putPref("igame_priority_sdk_pref_priority_key_priority_heartbeat_time",
              result.getTokenInfo().getIndex() * 1000);
        }
        // The four LAN settings are stored only when an auth URL came back; otherwise earlier
        // values stay.
        if (!TextUtils.isEmpty(result.getTokenInfo().getStatusText())) {
          PrefStore.putPref("igame_priority_sdk_pref_temp_lan_auth_role",
              result.getTokenInfo().getCountText());
          PrefStore.putPref("igame_priority_sdk_pref_temp_lan_auth_merchant_id",
              result.getTokenInfo().getIndexText());
          PrefStore.putPref("igame_priority_sdk_pref_temp_lan_retry_times",
              result.getTokenInfo().getStatus());
          PrefStore.putPref("igame_priority_sdk_pref_temp_lan_socket_timeout",
              result.getTokenInfo().getCount());
        }
        // onError here runs the success follow-up: event 2 to PriorityController and a suspect
        // account reset.
        onError();
      } else {
        PriorityController.getInstance(context).reportError(1);
        LogReporter.getInstance()
            .addLog(2, "Request Server Token Result : [result]=1 [errorMsg]=Data Empty Error");
      }
    } else {
      LogReporter.getInstance().addLog(2,
          "Request Server Token Result : " + response.toString());
      PriorityController.getInstance(context).reportError(response.getResult());
    }
  }
}
