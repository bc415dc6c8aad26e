package com.tencent.igame.priority.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.igame.common.util.DeviceUtils;
import com.tencent.igame.common.util.SystemInfo;
import com.tencent.igame.priority.sdk.report.Logger;
import com.tencent.igame.priority.sdk.SdkManager;
import com.tencent.igame.priority.sdk.TaskScheduler;
import com.tencent.igame.priority.sdk.net.model.NetResponse;
import com.tencent.igame.priority.sdk.net.model.TokenResponse;
import com.tencent.igame.priority.sdk.net.request.TokenRequest;
import com.tencent.igame.priority.sdk.pref.PrefUtils;
import com.tencent.igame.priority.sdk.location.LocationHelper;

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
  protected NetResponse request() {

    if (TextUtils.isEmpty(deviceDetail) || TextUtils.isEmpty(deviceId)) {
      DeviceUtils.init(context);

      deviceDetail = PrefUtils.get("igame_priority_sdk_pref_priority_key_device_detail")
          .getString();
      deviceId = PrefUtils.get("igame_priority_sdk_pref_priority_key_device_id").getString();
    }

    return new TokenRequest(context, deviceId, deviceDetail, networkType, mac, imei, latitude,
        longitude).send();
  }


  @Override
  protected void init() {
    super.init();
    retryTimes = 1;

    deviceDetail = PrefUtils.get("igame_priority_sdk_pref_priority_key_device_detail")
        .getString();
    deviceId = PrefUtils.get("igame_priority_sdk_pref_priority_key_device_id").getString();

    networkType = DeviceUtils.getNetworkType();
    mac = SystemInfo.getMac(context);
    imei = SystemInfo.getImei(context);
    latitude = LocationHelper.getInstance().getLatitude();
    longitude = LocationHelper.getInstance().getLongitude();
  }

  @Override
  protected void onError() {
    SdkManager.getInstance(context).setStatus(2);
    TaskScheduler.getInstance(context).refresh();
  }

  @Override
  protected void handleResult(NetResponse response) {
    if (response.getCode() == 0 && response instanceof TokenResponse) {
      TokenResponse result = (TokenResponse) response;
      if (result.getData() != null && !TextUtils.isEmpty(result.getData().getToken())
          && result.getData().getExpire() != 0) {
        Logger.getInstance()
            .log(2, "Request Server Token Result : " + response
                .toString());
        SdkManager.getInstance(context)
            .saveToken(response.getCode(), result.getData().getToken(),
                result.getData().getExpire(), result.getData().getAuthUrl());
        PrefUtils.put("igame_priority_sdk_pref_priority_key_priority_token",
            result.getData().getToken());
        PrefUtils.put("igame_priority_sdk_pref_priority_key_priority_token_expire",
            result.getData().getExpire());
        PrefUtils.put("igame_priority_sdk_pref_priority_key_priority_token_auth_url",
            result.getData().getAuthUrl());
        PrefUtils.put("igame_priority_sdk_pref_priority_key_priority_token_update",
            System.currentTimeMillis());
        if (result.getData().getHeartbeatInterval() >= 60) {
          PrefUtils.put("igame_priority_sdk_pref_priority_key_priority_heartbeat_time",
              result.getData().getHeartbeatInterval() * 1000);
        }
        if (!TextUtils.isEmpty(result.getData().getAuthUrl())) {
          PrefUtils.put("igame_priority_sdk_pref_temp_lan_auth_role",
              result.getData().getRole());
          PrefUtils.put("igame_priority_sdk_pref_temp_lan_auth_merchant_id",
              result.getData().getMerchantId());
          PrefUtils.put("igame_priority_sdk_pref_temp_lan_retry_times",
              result.getData().getRetryTimes());
          PrefUtils.put("igame_priority_sdk_pref_temp_lan_socket_timeout",
              result.getData().getSocketTimeout());
        }
        onError();
      } else {
        SdkManager.getInstance(context).setError(1);
        Logger.getInstance()
            .log(2, "Request Server Token Result : [result]=1 [errorMsg]=Data Empty Error");
      }
    } else {
      Logger.getInstance().log(2,
          "Request Server Token Result : " + response.toString());
      SdkManager.getInstance(context).setError(response.getCode());
    }
  }
}
