package com.tencent.igame.priority.sdk.task;

import android.os.AsyncTask;

/**
 * Starts a delayed task on the thread pool.
 */
final class ParallelRunnable implements Runnable {
  final BaseTask task;

  ParallelRunnable(BaseTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
}
