/*
 * Captures the screen through a MediaProjection while running as a foreground service, feeds a
 * screen encoder and an optional audio encoder into one muxer, and reports the outcome.
 * startScreenRecord acts as a toggle: with no muxer it builds the projection, encoders and muxer,
 * and otherwise it stops the running recording. The muxer, success flag, elapsed-second counter
 * and result listener are static, and the start, stop, pause and resume paths guard them with the
 * static sSync lock. When the muxer reports it has finished, the seconds counted by a timer decide
 * whether the file is reported as a result or rejected as too short. Each outcome goes both to
 * EventCenter under the "RecordStatus" source and to the static OnRecordListener.
 */
package com.rallaria.pandora.srp.media.record;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.rallaria.pandora.srp.OnRecordListener;
import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.event.Event;
import com.rallaria.pandora.srp.event.EventCenter;
import com.rallaria.pandora.srp.event.EventSource;
import com.rallaria.pandora.srp.util.SRCommon;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Clients either bind through ScreenRecordBinder to call pause, resume and stop directly, or start
 * the service with an intent carrying EXTRA_RESULT_CODE to begin recording.
 */
@SuppressLint("NewApi")
public class ScreenRecordService extends Service {

    private static final String TAG = "PSR ScreenRecordService";

    /**
     * Minimum recording length in milliseconds, passed to DefaultSettings as the default for the
     * configured minimum.
     */
    private static final int DEFAULT_MIN_DURATION = 2 * 1000;

    /**
     * Shared by every instance, so start, stop, pause and resume are serialized even across
     * service objects.
     */
    private static Object sSync = new Object();
    /**
     * A non-null muxer means a recording is running, and startScreenRecord uses this to choose
     * between starting and stopping.
     */
    private static MediaMuxerWrapper mMuxer;
    /**
     * Reset to false at the start of each attempt and set true only after every start step
     * succeeds; the finally block reads it to decide whether to report failure.
     */
    private static boolean mIsMuxerSuccess;
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mProjection;
    private MediaEncoder mMediaEncoder;
    private Timer mTimer = null;
    /**
     * Seconds elapsed since recording started, incremented on the Timer thread and read when the
     * muxer finishes; it stops growing once it reaches the minimum in seconds.
     */
    private static int mDurationS;
    /**
     * Taken from EXTRA_VIDEO_TYPE, or -1 when absent; the value 2 makes OnMuxFinished move the
     * file out of its TMP folder.
     */
    private int mType = -1;
    private int mDefaultMinDurationMS;

    /**
     * Intent extra keys; startScreenRecord reads the result code, file path, bit rate, width,
     * height, audio source, audio engine and video type from them.
     */
    public static final String
            EXTRA_RESULT_CODE = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_RESULT_CODE",
            EXTRA_VIDEO_FILE_PATH = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FILE_PATH",
            EXTRA_VIDEO_BIT_RATE = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_BIT_RATE",
            EXTRA_VIDEO_FORMAT_WIDTH = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_WIDTH",
            EXTRA_VIDEO_FORMAT_HEIGHT = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_HEIGHT",
            EXTRA_AUDIO_SOURCE = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_SOURCE",
            EXTRA_VIDEO_TYPE = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_TYPE",
            EXTRA_AUDIO_ENGINE_TYPE = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_ENGINE_TYPE",
            EXTRA_RECORD_LISTENER = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_RECORD_LISTENER",
            EXTRA_TARGET_ACTIVITY = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_TARGET_ACTIVITY";

    /**
     * Static, so a listener set once is shared by every instance; result code 1 is used for
     * start-stage results and 2 for finish-stage results.
     */
    private static OnRecordListener mSRListener;
    /**
     * Hands bound clients this service instance so they can call its public methods directly.
     */
    public class ScreenRecordBinder extends Binder {
        public ScreenRecordService getService() {
            return ScreenRecordService.this;
        }
    }
    private ScreenRecordBinder mBinder = new ScreenRecordBinder();

    /**
     * Used when the system creates the service; the projection manager and minimum duration are
     * then set in onCreate.
     */
    public ScreenRecordService() {
        super();
    }

    /**
     * Sets up the same fields as onCreate, but without the notification or foreground start.
     */
    public ScreenRecordService(Context context) {
        super();
        LogUtil.v(TAG, "ScreenRecordService start");
        mMediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mDefaultMinDurationMS =  DefaultSettings.getInstance().getFreeRecordMinDuration(DEFAULT_MIN_DURATION);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.v(TAG, "ScreenRecordService start");
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mDefaultMinDurationMS =  DefaultSettings.getInstance().getFreeRecordMinDuration(DEFAULT_MIN_DURATION);
        createNotificationChannel();
    }

    /**
     * Recording is stopped before the projection, so the muxer and encoders are shut down before
     * the projection they capture from goes away.
     */
    @Override
    public void onDestroy() {
        stopScreenRecord();
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
        super.onDestroy();
        stopForeground(true);
    }

    /**
     * Intents without a result code only return START_NOT_STICKY, so the system does not restart
     * the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.hasExtra(EXTRA_RESULT_CODE))
            startScreenRecord(intent);
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Builds the notification and moves the service to the foreground; on Android Q and later this
     * uses the media projection type, which the platform requires of a service holding a
     * projection.
     */
    private void createNotificationChannel() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        Intent nfIntent = new Intent(this, ScreenRecordService.class);

        // Icons and text are optional resources provided by the host app
        Resources resources = getResources();
        // getIdentifier returns 0 for a missing resource, so the checks below simply leave out any
        // icon or text that the host app does not define.
        int defSmallIconId = resources.getIdentifier("psr_notification_small_icon", "drawable", getPackageName());
        int defIconId = resources.getIdentifier("psr_notification_large_icon", "drawable", getPackageName());
        int defContentId = resources.getIdentifier("psr_notification_content", "string", getPackageName());

        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE))
                .setWhen(System.currentTimeMillis());

        if (defSmallIconId > 0)
            builder.setSmallIcon(defSmallIconId);
        if (defIconId > 0)
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), defIconId));
        if (defContentId > 0)
            builder.setContentText(resources.getString(defContentId));

        // The channel id set here must match the id of the channel created just below, or the
        // notification has no channel on Android O and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId("notification_id");
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("notification_id", "notification_name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);

        }

        Notification notification = builder.build();
        // Replaces all default notification behaviours with sound alone.
        notification.defaults = Notification.DEFAULT_SOUND;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(110, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(110, notification);
        }
    }

    /**
     * Does nothing when no recording is running; resumeScreenRecord follows the same rule.
     */
    public void pauseScreenRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.pauseRecording();
            }
        }
    }

    public void resumeScreenRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.resumeRecording();
            }
        }
    }

    /**
     * Starts a recording from the projection permission result in the intent, or stops the current
     * recording if a muxer already exists.
     */
    public void startScreenRecord(Intent intent) {
        synchronized (sSync) {
            if (mMuxer == null) {
                mIsMuxerSuccess = false;
                int resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, 0);

                String videoFilePath = intent.getStringExtra(EXTRA_VIDEO_FILE_PATH);
                int bitRate = intent.getIntExtra(EXTRA_VIDEO_BIT_RATE, 0);
                int formatWidth = intent.getIntExtra(EXTRA_VIDEO_FORMAT_WIDTH, 0);
                int formatHeight = intent.getIntExtra(EXTRA_VIDEO_FORMAT_HEIGHT, 0);
                // Both audio values default to 1, so the Wwise recorder is chosen only when the
                // caller passes 2 for both and the settings enable music in game.
                int audioSource = intent.getIntExtra(EXTRA_AUDIO_SOURCE, 1);
                int audioEngine = intent.getIntExtra(EXTRA_AUDIO_ENGINE_TYPE, 1);
                mType = intent.getIntExtra(EXTRA_VIDEO_TYPE, -1);

                LogUtil.i(TAG, "recordBitRate:" + bitRate + ",mVideoWidth:" + formatWidth + ",mVideoHeight:" + formatHeight + ", videoFilePath : " + videoFilePath);
                String err = "";

                try {
                    // Any previous projection is stopped before a new one is requested from this
                    // intent's result code.
                    if (mProjection != null) {
                        mProjection.stop();
                        mProjection = null;
                        LogUtil.i(TAG, "mProjection is closed!");
                    }
                    mProjection = mMediaProjectionManager.getMediaProjection(resultCode, intent);
                    // Returning here still runs the finally block: the success flag is false, so
                    // the listener receives 1003 with an empty message and the partial state is
                    // torn down.
                    if (mProjection == null) {
                        return;
                    }

                    final int density = SRCommon.getContext().getResources().getDisplayMetrics().densityDpi;
                    LogUtil.v(TAG, "startRecording:");
                    // Both encoders take the muxer in their constructors, so it is created first;
                    // prepare and startRecording run only after both encoders have started.
                    mMuxer = new MediaMuxerWrapper(videoFilePath, mMediaMuxerListener);
                    mMediaEncoder =
                            new MediaScreenEncoder(mMuxer, mMediaEncoderListener,
                                    mProjection, formatWidth, formatHeight, density, bitRate);
                    mMediaEncoder.start("GR-ScreenEncoder");

                    AudioRecorder audioRecord = null;
                    if (DefaultSettings.getInstance().getSupportMusicInGame() && audioSource == 2 && audioEngine == 2) {
                        audioRecord = new WwiseAudioRecorder();
                        LogUtil.i(TAG, "use wwise audio recorder");
                    }

                    // Falls back to microphone capture whenever the Wwise recorder was not
                    // selected.
                    if (audioRecord == null) {
                        audioRecord = new SystemAudioRecord();
                    }

                    // If the recorder fails to initialize, it is stopped and released and event
                    // 1004 is broadcast, but recording continues with video only;
                    // SystemAudioRecord.init always fails when music-in-game support is enabled.
                    if (audioRecord.init()) {
                        new MediaAudioEncoder(mMuxer, mMediaEncoderListener, audioRecord)
                                .start("GR-AudioEncoder");
                    } else {
                        audioRecord.stop();
                        audioRecord.release();
                        if (mMediaEncoderListener != null) {
                            mMediaEncoderListener.onAudioRecordFail();
                        }
                    }
                    mMuxer.prepare();
                    mMuxer.startRecording();

                    // The counter ticks once per second, starting one second after recording
                    // begins.
                    mDurationS = 0;
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer cancels itself once the minimum is reached: with a 2000 ms
                            // minimum it ticks at 1 s and 2 s, reaches 2, and stops, so the
                            // counter never exceeds 2.
                            if (++mDurationS >= mDefaultMinDurationMS / 1000) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                        }
                    }, 1000, 1000);
                    // Set only as the last step, so an exception thrown anywhere above leaves it
                    // false.
                    mIsMuxerSuccess = true;
                } catch (IOException e) {
                    err = e.getMessage();
                    LogUtil.e(TAG, "startScreenRecord:", e);
                } catch (Exception e) {
                    err = e.getMessage();
                    LogUtil.e(TAG, "mMediaProjection stop fail:" + e.getMessage());
                } catch (Throwable e) {
                    err = e.getMessage();
                } finally {
                    // On failure the listener receives result 1003 with the caught message, or an
                    // empty message if nothing was thrown, and stopScreenRecord releases whatever
                    // was created; the lock is reentrant, so the nested call does not block.
                    if (!mIsMuxerSuccess) {
                        if (mSRListener != null)
                            mSRListener.onRecordResult(1, 1003, err);
                        stopScreenRecord();
                    }
                }
            } else {
                stopScreenRecord();
            }
        }
    }

    /**
     * Safe to call repeatedly: each resource is released only when present and then nulled, so a
     * second call does nothing.
     */
    public void stopScreenRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.stopRecording();
                mMuxer = null;
            }
            if (mMediaEncoder != null) {
                mMediaEncoder = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    /**
     * Wraps the code and optional parameters in a NORMAL-rank event from the "RecordStatus"
     * source.
     */
    private void broadcastSREvent(int nCode, Object... param) {
        EventSource source = new EventSource("RecordStatus");
        EventCenter.notify(source, nCode, Event.EventRank.NORMAL, param);
    }

    /**
     * Maps encoder callbacks to event codes: 1002 for a successful start, 1003 for surface or
     * display failures, 1004 for audio failure, and 1001 for a failed stop of the screen encoder
     * only.
     */
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {

        @Override
        public void onAudioRecordFail() {
            LogUtil.i(TAG, "onAudioRecordFail");
            broadcastSREvent(1004);
        }

        @Override
        public void onCreateVirtualDisplayFail() {
            LogUtil.i(TAG, "onCreateVirtualDisplayFail");
            broadcastSREvent(1003);
            if (mSRListener != null) {
                mSRListener.onRecordResult(1, 1003, "");
            }
        }

        @Override
        public void onCreateWindowSurfaceFail() {
            LogUtil.i(TAG, "onCreateWindowSurfaceFail");
            broadcastSREvent(1003);
            if (mSRListener != null) {
                mSRListener.onRecordResult(1, 1003, "");
            }
        }

        @Override
        public void onOffScreenSurfaceFail() {
            LogUtil.i(TAG, "onCreateWindowSurfaceFail");
            broadcastSREvent(1003);
            if (mSRListener != null) {
                mSRListener.onRecordResult(1, 1003, "");
            }
        }

        @Override
        public void onStartSuccess() {
            LogUtil.i(TAG, "StartSuccess");
            broadcastSREvent(1002);
            if (mSRListener != null) {
                mSRListener.onRecordResult(1, 1002, "");
            }
        }

        @Override
        public void onStopFail(MediaEncoder encoder) {
            if (encoder instanceof MediaScreenEncoder) {
                broadcastSREvent(1001);
            }
            LogUtil.i(TAG, "onStopFail:encoder=" + encoder);

        }
    };

    /**
     * Runs once the muxer has finished writing and decides, from the counted seconds, whether the
     * output counts as a recording.
     */
    private final MediaMuxerWrapper.MediaMuxerListener mMediaMuxerListener = new MediaMuxerWrapper.MediaMuxerListener() {
        @Override
        public void OnMuxFinished(MediaMuxerWrapper muxer) {
            String videoFilePath = "";
            try {
                videoFilePath = muxer.getOutputPath();
                LogUtil.i(TAG, "duration : " + mDurationS + ", Default duration : " + mDefaultMinDurationMS / 1000);
                // The comparison is in whole seconds: with a 2000 ms minimum, stopping after 1.5 s
                // leaves the counter at 1, below 2, so the file is reported with code -18.
                if (mDurationS >= mDefaultMinDurationMS / 1000) {
                    // Temporary recordings are moved out of the TMP folder
                    if (mType == 2) {
                        // Every "TMP/" segment is removed from the path, so "/a/TMP/x.mp4" becomes
                        // "/a/x.mp4".
                        String toFilePath = videoFilePath.replace("TMP" + File.separator, "");
                        LogUtil.i(TAG, "fromFile:" + videoFilePath + " <<< toFile:" + toFilePath);
                        File from = new File(videoFilePath);
                        File to = new File(toFilePath);
                        // When the rename fails, the original TMP path is still reported as the
                        // destination.
                        if (from.renameTo(to)) {
                            from.delete();
                            videoFilePath = toFilePath;
                        }
                    }
                    broadcastSREvent(1000, videoFilePath);
                    // The success payload is a JSON string holding the video type and the final
                    // file path.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", mType);
                    jsonObject.put("dest", videoFilePath);
                    if (mSRListener != null) {
                        mSRListener.onRecordResult(2, 1000, jsonObject.toString());
                    }
                } else {
                    broadcastSREvent(1001, videoFilePath);
                    if (mSRListener != null) {
                        mSRListener.onRecordResult(2, -18, "duration less than " + mDefaultMinDurationMS + "ms");
                    }
                }
            } catch (Exception e) {
                broadcastSREvent(1001, "");
                if (mSRListener != null) {
                    mSRListener.onRecordResult(2, -911, "get output path error:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Replaces the listener shared by every instance; passing null stops result callbacks, but
     * events are still broadcast.
     */
    public static void setScreenRecordListener(OnRecordListener l) {
        LogUtil.d(TAG, "setScreenRecordListener");
        mSRListener = l;
    }
}
