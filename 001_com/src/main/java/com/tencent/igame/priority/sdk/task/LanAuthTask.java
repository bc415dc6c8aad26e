package com.tencent.igame.priority.sdk.task;

import android.content.Context;

import com.tencent.igame.priority.sdk.SdkManager;
import com.tencent.igame.priority.sdk.report.ReportTask;
import com.tencent.igame.priority.sdk.net.model.NetResponse;
import com.tencent.igame.priority.sdk.net.request.LoginRequest;

public class LanAuthTask extends BaseTask {

  protected String requestId;
  protected String account;
  protected String deviceId;
  protected String serverUrl;
  protected int    maxAttempts;//重试次数，最小值为1,包括第一次请求
  protected int    timeoutSeconds;

  public LanAuthTask(Context context, String account, String deviceId, String url, int maxRetry,
      int timeOut) {
    super(context);
    this.account = account;
    this.deviceId = deviceId;
    this.serverUrl = url;
    this.requestId = String.valueOf(System.currentTimeMillis());
    this.maxAttempts = maxRetry;
    this.timeoutSeconds = timeOut;
  }

  @Override
  protected NetResponse request() {
    NetResponse response = new LoginRequest(serverUrl, account, requestId, maxAttempts,
        timeoutSeconds).send();

    final int NET_ERROR = 35;
    final int SOCKET_EXCEPTION_ERROR = 38;
    final int REQUEST_ERROR = 0;
    if (response.getCode() != REQUEST_ERROR && response.getCode() != SOCKET_EXCEPTION_ERROR
        && response.getCode() != NET_ERROR && --maxAttempts > 0 && !isCancelled()) {
      response = new LoginRequest(serverUrl, account, requestId, maxAttempts,
          timeoutSeconds).send();
    }

    return response;
  }

  @Override
  protected void onError() {
  }

  @Override
  protected void init() {
    super.init();
    SdkManager.getInstance(context).showMessage("正在请求局域网验证可疑账户...");
  }

  @Override
  protected void handleResult(NetResponse response) {
    String message = response.getCode() == 0 ? "" : response.getCode() + ")";
    SdkManager.getInstance(context).showMessage("" + message);

    new ReportTask(context, deviceId, serverUrl, account, requestId, response.getCode()).execute();
  }

  @Override
  public void start() {
    super.startParallel();
  }
}
