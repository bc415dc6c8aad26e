/*
 * Runs a foreground service whose notification text comes from the extras of the intent that
 * started it. onStartCommand copies the "title", "text" and optional "name" extras into fields,
 * then calls Start only while no notification exists. Start creates the channel on API 26 and
 * above and calls startForeground with id 1. onDestroy and onTaskRemoved drop the stored
 * notification and remove it with stopForeground, and the latter also stops the service when the
 * app's task is removed.
 */
package com.tencent.tmgp.pubgmhd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class KeepLiveService extends Service {

  /**
   * Non-null while the service is in the foreground. onStartCommand checks it, so later start
   * requests update the fields but do not rebuild the notification.
   */
  private Notification notification = null;
  private String Title = "";
  private String ContentText = "";
  /**
   * Shown to the user as the channel name, and replaced only when the intent carries a non-null
   * "name" extra.
   */
  private String ChannelName = "前台服务";


  public void Start() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // On API 26 and above a notification must name a channel, so the channel is registered
      // before the builder refers to its id.
      NotificationChannel channel = new NotificationChannel("my_channel_01", ChannelName,
          NotificationManager.IMPORTANCE_DEFAULT);
      NotificationManager manager = (NotificationManager) getSystemService(
          Context.NOTIFICATION_SERVICE);
      manager.createNotificationChannel(channel);
      notification = new Notification.Builder(this,"my_channel_01")
          .setSmallIcon(this.getResources().getIdentifier("icon", "drawable", this.getPackageName()))
          .setContentTitle(Title)
          .setContentText(ContentText).build();
      Log.d("RWJ:: ", "Build.VERSION.SDK_INT >= 26");
    } else {
      notification = new Notification.Builder(this)
          .setSmallIcon(this.getResources().getIdentifier("icon", "drawable", this.getPackageName()))
          .setContentTitle(Title)
          .setContentText(ContentText).build();
      Log.d("RWJ:: ", "Build.VERSION.SDK_INT < 26");
    }

    if (notification != null) {
      // startForeground needs a non-zero id, and 1 is kept for the life of the service.
      this.startForeground(1, notification);
    }
  }


  @Override public void onCreate() {
    super.onCreate();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (notification != null) {
      notification = null;
      this.stopForeground(true);
    }
  }


  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    try {
      Log.d("KeepLiveService:: ", "-- KeepLiveService is onStartCommand --%n ");
      if (intent != null) {
        Title = intent.getStringExtra("title");
        ContentText = intent.getStringExtra("text");
        // Title and text are stored as given, so a missing extra becomes null, while the channel
        // name keeps its previous value instead.
        if (intent.getStringExtra("name") != null) ChannelName = intent.getStringExtra("name");
        // Only the first start with a non-null intent posts the notification; later starts change
        // the fields but leave the shown notification unchanged.
        if (notification == null) Start();
      }
    } catch (Exception e) {
      Log.w("KeepLiveService:: ", "onStartCommand catch Exception");
      e.printStackTrace();
    }
    // START_NOT_STICKY means the system does not recreate this service after killing it.
    return START_NOT_STICKY;
  }

  /**
   * Called when the user removes the app's task; the notification is cleared first, then stopSelf
   * ends the service.
   */
  @Override public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    if (notification != null) {
      notification = null;
      this.stopForeground(true);
    }
    this.stopSelf();
  }

}
