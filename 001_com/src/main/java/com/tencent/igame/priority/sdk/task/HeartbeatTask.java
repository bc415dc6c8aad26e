/*
 * Sends one heartbeat that renews the priority token, using device details and the stored token
 * read when the task is built, and reports the outcome to PriorityController.
 */
package com.tencent.igame.priority.sdk.task;

import android.content.Context;

import com.tencent.igame.device.info.DeviceInfo;
import com.tencent.igame.common.util.SystemInfo;
import com.tencent.igame.priority.sdk.PriorityController;
import com.tencent.igame.priority.sdk.net.result.BaseResult2;
import com.tencent.igame.priority.sdk.net.request.RenewTokenRequest;
import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.prefs.PrefStore;
import com.tencent.igame.priority.sdk.info.PrivilegeInfo;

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

    // A nonzero delay makes start() post the task to the main looper instead of running it at
    // once.
    delayMillis = Env.getHeartbeatNewDelay();

    deviceDetail = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_detail").getString();
    // init already read this value from the base constructor; reading it again here gives the
    // value this constructor keeps.
    deviceToken = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_id").getString();

    networkType = DeviceInfo.getSdkVersion();
    mac = SystemInfo.getMac(this.context);
    imei = SystemInfo.getImei(this.context);
    latitude = PrivilegeInfo.getInstance().getLatitude();
    longitude = PrivilegeInfo.getInstance().getLongitude();

    priorityToken = PrefStore.getPref("igame_priority_sdk_pref_priority_key_priority_token")
        .getString();
  }

  /**
   * heartbeatId is passed back through handleEventAt when the heartbeat succeeds.
   */
  public HeartbeatTask(Context context, long id) {
    this(context);
    heartbeatId = id;
  }

  @Override
  protected BaseResult2 request() {
    return new RenewTokenRequest(context, deviceToken, deviceDetail, networkType, mac, imei,
        latitude, longitude, priorityToken).sendHeartbeat();
  }

  @Override
  protected void init() {
    super.init();
    retryTimes = 2;

    deviceToken = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_id").getString();
  }

  @Override
  protected void onError() {
    PriorityController.getInstance(context).handleEventAt(2, heartbeatId);
  }

  @Override
  protected void handleResult(BaseResult2 response) {
    // Result 0 and result 200041014 both count as success and go to onError, which sends event 2
    // with heartbeatId; any other code goes to onHeartbeatFailed.
    if (response.getResult() != 0 && response.getResult() != 200041014) {
      PriorityController.getInstance(context).onHeartbeatFailed(response.getResult());
    } else {
      onError();
    }
  }
}
