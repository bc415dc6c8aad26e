/*
 * Runs a LAN authentication token request with a bounded number of attempts on the thread pool,
 * then shows a status message and starts a report of the final result code.
 */
package com.tencent.igame.priority.sdk.task;

import android.content.Context;

import com.tencent.igame.priority.sdk.PriorityController;
import com.tencent.igame.priority.sdk.report2.SuspectUnlockReportTask;
import com.tencent.igame.priority.sdk.net.result.BaseResult2;
import com.tencent.igame.priority.sdk.net.request.AuthTokenRequest;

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
    // One requestId, taken from the creation time in milliseconds, is reused by every attempt and
    // by the report.
    this.requestId = String.valueOf(System.currentTimeMillis());
    this.maxAttempts = maxRetry;
    this.timeoutSeconds = timeOut;
  }

  @Override
  protected BaseResult2 request() {
    BaseResult2 response = new AuthTokenRequest(serverUrl, account, requestId, maxAttempts,
        timeoutSeconds).requestToken();

    final int NET_ERROR = 35;
    final int SOCKET_EXCEPTION_ERROR = 38;
    final int REQUEST_ERROR = 0;
    // Stops on codes 0, 38 or 35, on cancel, or when the pre-decremented count reaches 0. Example:
    // maxAttempts 3 gives at most three requests, and each later one is built with the reduced
    // count.
    while (response.getResult() != REQUEST_ERROR && response.getResult() != SOCKET_EXCEPTION_ERROR
        && response.getResult() != NET_ERROR && --maxAttempts > 0 && !isCancelled()) {
      response = new AuthTokenRequest(serverUrl, account, requestId, maxAttempts,
          timeoutSeconds).requestToken();
    }

    return response;
  }

  @Override
  protected void onError() {
  }

  @Override
  protected void init() {
    super.init();
    PriorityController.getInstance(context).notifyMessage("正在请求局域网验证可疑账户...");
  }

  @Override
  protected void handleResult(BaseResult2 response) {
    // A zero result shows an empty message; otherwise the code followed by a closing parenthesis.
    String message = response.getResult() == 0 ? "" : response.getResult() + ")";
    PriorityController.getInstance(context).notifyMessage("" + message);

    new SuspectUnlockReportTask(context, deviceId, serverUrl, account, requestId, response.getResult()).execute();
  }

  @Override
  public void start() {
    super.startParallel();
  }
}
