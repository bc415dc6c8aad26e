package com.tencent.igame.priority.sdk.task;

import android.content.Context;

import com.tencent.igame.common.util.DeviceUtils;
import com.tencent.igame.common.util.SystemInfo;
import com.tencent.igame.priority.sdk.SdkManager;
import com.tencent.igame.priority.sdk.net.model.NetResponse;
import com.tencent.igame.priority.sdk.net.request.HeartbeatRequest;
import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.pref.PrefUtils;
import com.tencent.igame.priority.sdk.location.LocationHelper;

public class HeartbeatTask extends BaseTask {

  protected String priorityToken;
  protected String deviceToken;
  protected String deviceDetail;
  protected int    networkType;
  protected String mac;
  protected String imei;
  protected double latitude;
  protected double longitude;
  private   long   heartbeatId;

  public HeartbeatTask(Context context) {
    super(context);

    delayMillis = Env.getHeartbeatNewDelay();

    deviceDetail = PrefUtils.get("igame_priority_sdk_pref_priority_key_device_detail").getString();
    deviceToken = PrefUtils.get("igame_priority_sdk_pref_priority_key_device_id").getString();

    networkType = DeviceUtils.getNetworkType();
    mac = SystemInfo.getMac(this.context);
    imei = SystemInfo.getImei(this.context);
    latitude = LocationHelper.getInstance().getLatitude();
    longitude = LocationHelper.getInstance().getLongitude();

    priorityToken = PrefUtils.get("igame_priority_sdk_pref_priority_key_priority_token")
        .getString();
  }

  public HeartbeatTask(Context context, long id) {
    this(context);
    heartbeatId = id;
  }

  @Override
  protected NetResponse request() {
    return new HeartbeatRequest(context, deviceToken, deviceDetail, networkType, mac, imei,
        latitude, longitude, priorityToken).send();
  }

  @Override
  protected void init() {
    super.init();
    retryTimes = 2;

    deviceToken = PrefUtils.get("igame_priority_sdk_pref_priority_key_device_id").getString();
  }

  @Override
  protected void onError() {
    SdkManager.getInstance(context).setStatus(2, heartbeatId);
  }

  @Override
  protected void handleResult(NetResponse response) {
    if (response.getCode() != 0 && response.getCode() != 200041014) {
      SdkManager.getInstance(context).reportError(response.getCode());
    } else {
      onError();
    }
  }
}
