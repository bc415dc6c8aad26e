/*
 * Base for one-shot background requests: request runs off the main thread and handleResult gets
 * its result on the main thread, optionally after a delay.
 */
package com.tencent.igame.priority.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tencent.igame.priority.sdk.net.result.BaseResult2;
import com.tencent.igame.priority.sdk.prefs.PrefStore;

public abstract class BaseTask extends AsyncTask<Void, Void, BaseResult2> {

  protected Context context;
  protected int retryTimes = 0;
  protected long delayMillis;

  protected BaseTask(Context context) {
    // With a null context the constructor returns early, leaving context null and skipping
    // PrefStore.init and init.
    if (context == null) {
      return;
    }
    this.context = context.getApplicationContext();
    PrefStore.init(this.context);
    // init runs from this constructor, before any subclass constructor body, so values a subclass
    // constructor assigns later override what its init set.
    init();
  }

  protected void init() {
  }

  protected abstract BaseResult2 request();

  protected BaseResult2 runRequest(Void... params) {
    return request();
  }


  protected abstract void handleResult(BaseResult2 response);

  protected abstract void onError();

  protected void deliverResult(BaseResult2 response) {
    super.onPostExecute(response);
    handleResult(response);
  }

  public void start() {
    // With no delay the task runs at once, serially on API 11 and later; with a delay a
    // StartRunnable wrapping this task is posted to the main looper.
    if (delayMillis == 0) {
      if (Build.VERSION.SDK_INT < 11) {
        this.execute();
      } else {
        this.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
      }
    } else {
      new Handler(Looper.getMainLooper()).postDelayed(new StartRunnable(this), delayMillis);
    }
  }


  public void startParallel() {
    if (delayMillis == 0) {
      if (Build.VERSION.SDK_INT < 11) {
        this.execute();
      } else {
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
    } else {
      new Handler(Looper.getMainLooper()).postDelayed(new ParallelRunnable(this), delayMillis);
    }
  }

  @Override
  protected BaseResult2 doInBackground(Void... params) {
    return runRequest(params);
  }

  @Override
  protected void onPostExecute(BaseResult2 response) {
    deliverResult(response);
  }

}
