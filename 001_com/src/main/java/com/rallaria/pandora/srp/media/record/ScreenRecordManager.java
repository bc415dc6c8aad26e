/*
 * Drives screen recording through a ScreenRecordService for the IRecorderProtocol host.
 * prepareRecordEnv stores the record type and obtains a service, bound when both the app's target
 * SDK and the device are above Android P and constructed directly otherwise. It then either
 * replays a stored capture result or launches the system screen-capture activity with request code
 * 111. handleActivityResult reads quality, orientation and audio settings, packs them as extras
 * onto the result intent, registers the SDK status callback and passes the intent to the service.
 * mData keeps the last accepted result across recordings only while permission reuse is on;
 * stopRecord stops the service, clears mData otherwise, unbinds a bound service and waits briefly
 * on the encoder's release lock.
 */
package com.rallaria.pandora.srp.media.record;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.rallaria.pandora.nsr.IRecorderProtocol;
import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.media.info.AudioSource;
import com.rallaria.pandora.srp.media.info.MediaInfo;
import com.rallaria.pandora.srp.media.info.VideoQuality;
import com.rallaria.pandora.srp.sdk.MMCodecSdk;
import com.rallaria.pandora.srp.sdk.RecordCallback;
import com.rallaria.pandora.srp.util.PathUtil;
import com.rallaria.pandora.srp.util.log.LogUtil;

/**
 * {@link IRecorderProtocol} 的屏幕录制实现类，内部使用 {@link ScreenRecordService}
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordManager extends IRecorderProtocol {

    private static String TAG = "PSR ScreenRecordManager";

    private static final int ANDROID_P = 28;

    /**
     * Filled once by initRecordEnv; if the lookup fails it stays 0, which selects the directly
     * constructed service path.
     */
    private static int mTargetSdkVer;

    /**
     * Last capture result intent passed to the service, replayed to handleActivityResult when
     * permission reuse is on.
     */
    private Intent mData;
    private boolean mIsReuseScreenPermission;
    /**
     * Null until the service is constructed or bound, and reset to null on disconnect or
     * stopServiceIfNeed, which makes pause, resume and stop do nothing.
     */
    private ScreenRecordService mSRService;
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Relies on ScreenRecordService returning its ScreenRecordBinder from onBind.
            final ScreenRecordService.ScreenRecordBinder screenRecordBinder = (ScreenRecordService.ScreenRecordBinder) iBinder;
            mSRService = screenRecordBinder.getService();

            // With permission reuse on, replay the stored result once the service exists. 111 is
            // the capture request code.
            if (mIsReuseScreenPermission && mData != null) {
                handleActivityResult(111, Activity.RESULT_OK, mData);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mSRService = null;
        }
    };

    public ScreenRecordManager(Activity mainAct) {
        super(mainAct);

        initRecordEnv(mainAct);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.v(TAG, "onActivityResult:resultCode=" + resultCode + ",data=" + data);
        if (111 == requestCode) {
            // Any non-OK result stops here, before the SDK load check.
            if (resultCode != Activity.RESULT_OK) {
                //用户拒绝录屏授权
                dispatchResult(1, -15, "permission request cancel by user");
                return;
            }
            boolean bSuccess = MMCodecSdk.getInstance().isSystemLoadSuccess();
            if (!bSuccess) {
                dispatchResult(1, 1003, "fail to start record");
                return;
            }

            try {
                if (mRecordType == -1) {
                    dispatchResult(1, 1003, "type is -1");
                    return;
                }
                // Quality 2 is used when no value is stored.
                int quality = UserSettings.getInt(100001, 2);

                VideoQuality videoQuality = new VideoQuality(quality);
                mVideoPathTmp = PathUtil.createVideoFilePathTmp(mRecordType);
                final int bitRate = MediaInfo.getBitRate(videoQuality.mType);
                // Landscape puts the longer side in the width: a 720x1280 quality becomes
                // 1280x720, while any other orientation gives 720x1280.
                int mSupportedOrientation = DefaultSettings.getInstance().getSupportedOrientation(Configuration.ORIENTATION_LANDSCAPE);
                if (mSupportedOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mVideoWidth = Math.max(videoQuality.mVideoWidth, videoQuality.mVideoHeight);
                    mVideoHeight = Math.min(videoQuality.mVideoWidth, videoQuality.mVideoHeight);
                } else {
                    mVideoWidth = Math.min(videoQuality.mVideoWidth, videoQuality.mVideoHeight);
                    mVideoHeight = Math.max(videoQuality.mVideoWidth, videoQuality.mVideoHeight);
                }

                LogUtil.d(TAG, "handleActivityResult start");

                // The recording parameters travel to the service as extras on the same intent that
                // carries the capture grant.
                data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_RESULT_CODE", resultCode);
                data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FILE_PATH", mVideoPathTmp);
                data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_BIT_RATE", bitRate);
                data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_WIDTH", mVideoWidth);
                data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_HEIGHT", mVideoHeight);
                data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_TYPE", mRecordType);

                // Audio extras are added only when the game supports music; the engine type is
                // added only for audio source type 2 with the engine named Wwise, compared
                // ignoring case.
                if (DefaultSettings.getInstance().getSupportMusicInGame()) {
                    AudioSource audioSource = new AudioSource(UserSettings.getBoolean(100008, false));
                    data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_SOURCE", audioSource.type);

                    if (2 == audioSource.type) {
                        if (TextUtils.equals("Wwise".toLowerCase(), DefaultSettings.getInstance().getMusicEngineInGame().toLowerCase())) {
                            data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_ENGINE_TYPE", 2);
                        }
                    }
                }

                MMCodecSdk.getInstance().SetCallback(RecordCallback.class, new RecordCallback() {
                    @Override
                    public void onStatus(int statusCode, int wParam) {
                        LogUtil.d(TAG, "statusCode " + statusCode + " , speed : " + wParam);
                        // The status event ID defaults to 3 unless the first cut-audio entry
                        // carries an eventID other than -1, for example an entry with eventID 5
                        // reports 5.
                        int mEventID = 3;
                        if (mVideoCutAudioInfoArray != null && mVideoCutAudioInfoArray[0] != null) {
                            if (mVideoCutAudioInfoArray[0].eventID != -1) {
                                mEventID = mVideoCutAudioInfoArray[0].eventID;
                            }
                        }

                        if (mSRListener != null) {
                            mSRListener.onRecordResult(
                                    mEventID, statusCode,
                                    "{\"speed\":"
                                            + wParam
                                            + "}");
                        }
                    }

                    @Override
                    public void onVideoTime(long[][] firstTimes, long[][] secondTimes) {
                        handleTimeArray(firstTimes, secondTimes);
                    }
                });

                // While a bound service has not connected yet, nothing starts here; the intent is
                // still stored below, so onServiceConnected can replay it when reuse is on.
                if (mSRService != null) {
                    mSRService.startScreenRecord(data);
                }

                mData = data;
                LogUtil.i(TAG, "handleActivityResult end");
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                dispatchResult(1, -7, "");
            }
        }
    }

    @Override
    public void initRecordEnv(Activity mainAct) {
        super.initRecordEnv(mainAct);
        try {
            // Target SDK of the host app's own package; a failed lookup is swallowed and leaves
            // the previous value.
            mTargetSdkVer = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (Exception e) {
        }
    }

    @Override
    public void pauseRecord() {
        if (mSRService == null) {
            return;
        }
        mSRService.pauseScreenRecord();
    }

    @SuppressLint("NewApi")
    @Override
    public void prepareRecordEnv(int type) {
        LogUtil.i(TAG, "prepareRecordEnv start");
        mRecordType = type;
        // Drops cut-audio info left from the previous recording, so the status callback falls back
        // to event 3.
        mVideoCutAudioInfoArray = null;

        // default value is false
        mIsReuseScreenPermission = UserSettings.getBoolean(100026, false);
        // Without reuse, every preparation discards the stored result and asks the user again.
        if (!mIsReuseScreenPermission) {
            mData = null;
        }

        // Both checks are strictly greater than 28, so Android P itself takes the direct path.
        if (mTargetSdkVer > ANDROID_P && Build.VERSION.SDK_INT > ANDROID_P) {
            // targetSdkVersion 与系统版本均高于 Android P 时，通过绑定服务录制
            Intent intent = new Intent();
            intent.setClass(mGameAct, ScreenRecordService.class);
            // Binding is asynchronous; the replay of a stored result happens in onServiceConnected
            // rather than here.
            mGameAct.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // The directly constructed service is reused across preparations until
            // stopServiceIfNeed clears a bound one.
            if (mSRService == null) {
                mSRService = new ScreenRecordService(mGameAct);
            }
            if (mIsReuseScreenPermission) {
                if (mData != null) {
                    handleActivityResult(111, Activity.RESULT_OK, mData);
                }
            }
        }

        // With no stored result the capture permission is requested; with one, the replay above or
        // in onServiceConnected starts the recording.
        if (mData == null) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) mAct.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager != null) {
                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                PackageManager packageManager = mAct.getPackageManager();
                // The capture intent must resolve both as a default activity and as activity info;
                // failing either reports -17.
                ResolveInfo resolveInfo = packageManager.resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (null == resolveInfo) {
                    dispatchResult(1, -17, "");
                } else {

                    ActivityInfo activityInfo = captureIntent.resolveActivityInfo(mAct.getPackageManager(), 0);
                    if (null != activityInfo) {
                        // The user's answer is expected back through handleActivityResult with
                        // request code 111.
                        mAct.startActivityForResult(captureIntent, 111);
                    } else {
                        dispatchResult(1, -17, "");
                    }
                    LogUtil.i(TAG, "prepareRecordEnv end");
                }
            } else {
                dispatchResult(1, -17, "cant get MediaProjectionManager");
            }
        }
    }

    @Override
    public void resumeRecord() {
        if (mSRService == null) {
            return;
        }
        mSRService.resumeScreenRecord();
    }

    @Override
    public void stopRecord() {
        // The stored result is cleared only after a service existed to stop; with reuse on it
        // survives for the next recording.
        if (mSRService != null) {
            mSRService.stopScreenRecord();
            if (!mIsReuseScreenPermission) {
                mData = null;
            }
        }

        stopServiceIfNeed();

        // Waits at most 100 ms on MediaScreenEncoder's release lock, returning early if notified;
        // interruptions are ignored.
        synchronized (MediaScreenEncoder.mSyncProjectReleaseLock) {
            try {
                MediaScreenEncoder.mSyncProjectReleaseLock.wait(100);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void stopServiceIfNeed() {
        // 高于 Android P 时使用的是绑定服务，需停止并解绑
        if (mSRService != null && mTargetSdkVer > ANDROID_P
                && Build.VERSION.SDK_INT > ANDROID_P) {
            // Stops and unbinds the bound service, then nulls the reference so later pause, resume
            // or stop calls do nothing.
            mSRService.stopSelf();
            mGameAct.unbindService(mServiceConnection);
            mSRService = null;
        }
    }

}
