package com.tencent.igame.priority.sdk.task;

import android.os.AsyncTask;

/**
 * Starts a delayed task on the serial executor.
 */
final class StartRunnable implements Runnable {
  final BaseTask task;

  StartRunnable(BaseTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
  }
}
