/*
 * Static entry point through which a host game drives screen recording. initScreenRecord has to
 * run first: it stores the activity, picks the recorder implementation and hooks activity
 * lifecycle callbacks, and many methods return early or skip their work until then. Start and stop
 * calls go through RecorderTypeMgr's toggles so that only one recording is active at a time. They
 * are then sent either to RecordControllerActivity, when the activity layer is enabled, or
 * straight to the recorder. Setters write keyed values into UserSettings. Results come back
 * through a wrapping OnRecordListener that updates the shared state, rewrites some payloads and
 * forwards them to Java, native code, Unity or a class reached by reflection.
 */
package com.rallaria.pandora.srp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Bundle;

import com.evrerex.systemcall.PrivacyUtils;
import com.rallaria.pandora.nsr.IRecorderProtocol;
import com.rallaria.pandora.nsr.ScreenRecordMgr;
import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.media.record.ScreenRecordManager;
import com.rallaria.pandora.srp.sdk.VideoCutAudioInfo;
import com.rallaria.pandora.srp.ui.SrpUIController;
import com.rallaria.pandora.srp.util.GalleryUtils;
import com.rallaria.pandora.srp.util.PermissionUtil;
import com.rallaria.pandora.srp.util.RecordControllerActivity;
import com.rallaria.pandora.srp.util.SRCommon;
import com.rallaria.pandora.srp.util.Utility;
import com.rallaria.pandora.srp.util.log.LogUtil;

import org.json.JSONObject;

import java.lang.reflect.Method;

public final class ScreenRecordAssistant {
    /**
     * Sentinel pointer value: when it is passed to setScreenRecordListener(long), results go to
     * the Unity player as JSON instead of to the native callback.
     */
    private static final long INVALID_FUNCTION_POINTER = -1;
    private static final String TAG = "PSR " + ScreenRecordAssistant.class.getSimpleName();
    /**
     * Set in initScreenRecord together with mMainActivity; methods that call it after checking
     * only mMainActivity rely on both being set there.
     */
    public static IRecorderProtocol mScreenRecordMgr;
    private static Activity mMainActivity;
    /**
     * Starts false, so the first resume of the game activity after init calls resumeRecord; it
     * pairs pause and resume so that each is issued once per transition.
     */
    private static boolean isResume;
    /**
     * Holds the wrapper built in setScreenRecordListener, and the lifecycle hooks also send event
     * 5 through it; initScreenRecord nulls it, so a listener must be set again after each init.
     */
    private static OnRecordListener mSRListener;
    /**
     * Kind of the last started recording, set by startRecorder (moment) or showRecorderDialog
     * (manual); onActivityStopped uses it to choose how to stop.
     */
    private static int mCurType = RecorderTypeMgr.TYPE_OTHER;
    /**
     * Nanosecond timestamp of the last frame that isNeedToDropFrame let through; zero means no
     * frame has been seen yet.
     */
    private static long mLastFrameTime;
    private static boolean mEnableActivityLayer;
    /**
     * True once onActivityResult has seen RESULT_OK, and cleared on each pause of the game
     * activity.
     */
    private static boolean mIsActivityResultReady;
    private static boolean mIsReadyStartRecorder;

    private static final String ANDROID_PERMISSION_PREFIX = "android.permission.";
    private static final String UNITY_MESSAGE_RECEIVER = "SRMessageReceiver";
    private static final String UNITY_MESSAGE_RECEIVER_METHOD = "onRecordResult";

    // init、whether has permission
    public static int checkSDKPermission(String permissionName) {
        if (null == mMainActivity) {
            return -17;
        }

        // Below Android 6.0 permissions are granted at install, so this reports granted without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }

        // The prefix is added here, so a caller passes a bare name such as RECORD_AUDIO; a denied
        // permission gives the same -17 as a missing init.
        return PermissionUtil.hasPermission(mMainActivity, ANDROID_PERMISSION_PREFIX + permissionName) ?
                0 : -17;
    }

    public static void clipVideo(int eventID, String cacheJson) {
        if (null != mScreenRecordMgr) {
            mScreenRecordMgr.generateMomentVideo(eventID, cacheJson);
        }
    }

    public static void closeRecorderDialog() {
        if (null == mMainActivity) {
            return;
        }

        boolean ret = RecorderTypeMgr.toggleVideoEnd();
        // toggleVideoEnd always returns true and has already reset the state to IDLE, so the
        // recorder is stopped only when dismissRecordDialog reports true.
        if (ret && SrpUIController.getInstance().dismissRecordDialog()) {
            if (mEnableActivityLayer) {
                // stopRecorder passes the same 103, so both close paths send one request to the
                // controller activity, while without the layer they call stopRecord directly.
                RecordControllerActivity.recordHandler(103, mMainActivity);
            } else {
                mScreenRecordMgr.stopRecord();
            }
        }
    }

    public static void deleteVideoByAlbum(final int eventID, final String albumName, String filePath) {
        if (mMainActivity == null) {
            return;
        }

        // Without gallery support nothing is deleted, and success (0) is still reported.
        if (!DefaultSettings.getInstance().getSupportGallery()) {
            mScreenRecordMgr.dispatchResult(eventID, 0, "deleteVideoByAlbum");
            return;
        }

        final int rows = GalleryUtils.deleteVideoWithUri(mMainActivity, filePath);
        // Only -1 counts as failure; any other count, including zero rows, reports 0.
        if (rows != -1) {
            mScreenRecordMgr.dispatchResult(eventID, 0, "deleteVideoByAlbum");
        } else {
            mScreenRecordMgr.dispatchResult(eventID, -1, "deleteVideoByAlbum");
        }
    }

    public static void enableActivityLayer(boolean enable) {
        // The value is persisted under a settings key and also cached in the static field that
        // startRecorder, stopRecorder and closeRecorderDialog read to route their requests.
        UserSettings.put(100023, enable);
        mEnableActivityLayer = enable;
    }

    public static boolean isRecorderDialogShow() {
        return SrpUIController.getInstance().isShowed();
    }

    public static boolean isRecording() {
        return RecorderTypeMgr.isRecording();
    }

    public static void onRecorderTrigger(boolean wasOpen) {
    }

    public static void setVideoOrientation(int currentVideoOrientation) {
        // The orientation write is skipped only while RUNNING; in START or END it is still stored.
        if (!isRecording()) {
            UserSettings.put(100022, currentVideoOrientation);
        }
    }

    public static void setAlbumName(String albumName) {
    }

    public static void setCaptureSource(int captureSource) {
    }

    public static void enableBgmMix(boolean enable) {
        UserSettings.put(100004, enable);
    }

    public static void enableInGameAudio(boolean enable) {
        UserSettings.put(100008, enable);
    }

    public static void enableHighPerformance(boolean enable) {
        UserSettings.put(100021, enable);
    }

    public static void enableCodecHighProfile(boolean enable) {
        LogUtil.d(TAG, "enableCodecHighProfile " + enable);
        UserSettings.put(100024, enable);
    }

    public static void enableMediaPermissionCache(boolean enable) {
        LogUtil.d(TAG, "enableMediaPermissionCache " + enable);
        UserSettings.put(100026, enable);
    }

    public static void initScreenRecord(final Activity gameActivity) {
        if (null == gameActivity) {
            throw new NullPointerException("gameActivity must not be NULL");
        }
        // The listener is cleared here, and setScreenRecordListener returns early while
        // mScreenRecordMgr is null, so the listener has to be set after this call.
        mSRListener = null;
        mMainActivity = gameActivity;
        SRCommon.setGameActivity(gameActivity);

        LogUtil.d(TAG, "init screen record with v" + BuildConfig.Version_Name);
        // ScreenRecordMgr is chosen only when the flag stored by enableHighPerformance is true and
        // the API level is above 26, so that setting must be made before init to take effect.
        if (UserSettings.getBoolean(100021, false) && Build.VERSION.SDK_INT > 26) {
            mScreenRecordMgr = new ScreenRecordMgr(gameActivity);
        } else {
            mScreenRecordMgr = new ScreenRecordManager(gameActivity);
        }

        // These callbacks fire for every activity of the application; handleCallback keeps only
        // the game activity and forwards event 5 with codes 1 to 4 (started, resumed, paused,
        // stopped) to the listener.
        gameActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            private boolean handleCallback(Activity activity, int what, String tag) {
                if (activity == gameActivity) {
                    if (mSRListener != null) {
                        mSRListener.onRecordResult(5, what, tag);
                    }

                    return true;
                }

                return false;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // This runs for every activity, since it comes before handleCallback's filter.
                UnitySendMessageFilter.setCurSignal(2);
                handleCallback(activity, 1, "onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (handleCallback(activity, 2, "onActivityResumed")) {
                    if (DefaultSettings.getInstance().getSupportInterrupt()) {
                        // The recording is paused and resumed here only when interrupts are
                        // supported; isResume stops a repeated resume from calling resumeRecord
                        // twice.
                        if (!isResume) {
                            isResume = true;
                            /*  恢复录屏  */
                            mScreenRecordMgr.resumeRecord();
                            SrpUIController.getInstance().updateRecordDialogResume();
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (handleCallback(activity, 3, "onActivityPaused")) {
                    // Cleared on every pause of the game activity whatever the interrupt setting,
                    // so a later onActivityResult has to set it again.
                    mIsActivityResultReady = false;
                    if (DefaultSettings.getInstance().getSupportInterrupt()) {
                        if (isResume) {
                            isResume = false;
                            /*  暂停录屏  */
                            mScreenRecordMgr.pauseRecord();
                            SrpUIController.getInstance().updateRecordDialogPause();
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                UnitySendMessageFilter.setCurSignal(1);
                if (handleCallback(activity, 4, "onActivityStopped")) {
                    // Without interrupt support, leaving the game stops the recording instead of
                    // pausing it: a moment recording through stopRecorder, and a manual one
                    // through closeRecorderDialog, which also dismisses its dialog. Other kinds
                    // are left running.
                    if (!DefaultSettings.getInstance().getSupportInterrupt()) {
                        // 关闭流程
                        if (mCurType == RecorderTypeMgr.TYPE_MOMENT) {
                            stopRecorder();
                        } else if (mCurType == RecorderTypeMgr.TYPE_MANUAL) {
                            closeRecorderDialog();
                        }
                    }
                }
            }
        });

        // Hands the chosen recorder to the UI controller so that the dialog acts on the same
        // instance.
        SrpUIController.getInstance().SetRecordManager(mScreenRecordMgr);
    }

    public static boolean isNeedToDropFrame(int scale) {
        long curNsTime = System.nanoTime();
        if (0 == mLastFrameTime) {
            mLastFrameTime = curNsTime;
        } else {
            // 33,000,000 ns is 33 ms, about 30 fps, and the gap is measured from the last kept
            // frame: frames at 0, 20 and 40 ms give keep, drop, keep, since 20 < 33 but 40 - 0 ≥
            // 33.
            final long millisecond = 33000000;
            if (curNsTime - mLastFrameTime < millisecond) {
                return true;
            } else {
                mLastFrameTime = curNsTime;// 确保每一帧之间的最小时差都是 millisecond
            }
        }

        return false;
    }

    public static void lockRecorderPosition() {
        UserSettings.put(100005, true);
        SrpUIController.getInstance().lockManualRecorderDialog();
    }

    public static void moveVideoToAlbum(final int eventID, final String albumName, String videoPath) {
        if (mMainActivity == null) {
            return;
        }

        // The result is dispatched later from the scan callback: 0 with the content URI on
        // success, or -911 with empty text if the scan returned no URI.
        mScreenRecordMgr.scanSavedMediaFile(eventID, videoPath, albumName,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (uri != null) {
                            mScreenRecordMgr.dispatchResult(eventID, 0,
                                    uri.toString());
                        } else {
                            mScreenRecordMgr.dispatchResult(eventID, -911,
                                    "");
                        }
                    }
                });
    }

    public static void notifySpaceNotEnough() {
        if (mMainActivity == null) {
            LogUtil.e(TAG, "please invoke init first");
            return;
        }
        final String notEnoughSpaceTip = mMainActivity.getResources().getString(R.string.psr_space_not_enough_tips);
        SrpUIController.getInstance().updateRecordDialogWarn(notEnoughSpaceTip, 3);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mScreenRecordMgr != null) {
            // The flag is set before forwarding; only RESULT_OK counts as ready, and a cancel or
            // any other code clears it.
            mIsActivityResultReady = Activity.RESULT_OK == resultCode;
            mScreenRecordMgr.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    public static void requestSDKPermission(final int requestID, String permissionName) {
        // String.format fills %s with true or false, giving for example {"permission"
        // :"RECORD_AUDIO", "isGrant": true }.
        final String jsonStr = "{\"permission\" :\"" + permissionName + "\", \"isGrant\": %s }";
        if (null == mMainActivity) {
            return;
        }

        // Below API 23 the result is dispatched at once as granted; otherwise it comes later from
        // the permission callback, using the same 0 and -17 codes as checkSDKPermission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mScreenRecordMgr.dispatchResult(requestID, 0,
                    String.format(jsonStr, true));
        } else {
            PermissionUtil.checkSystemPermission(mMainActivity, new PermissionUtil.OnCheckPermissionListener() {
                @Override
                public void onResult(String permission, boolean isGranted) {
                    mScreenRecordMgr.dispatchResult(requestID,
                            isGranted ? 0 : -17,
                            String.format(jsonStr, isGranted));
                }
            }, ANDROID_PERMISSION_PREFIX + permissionName);
        }
    }

    public static void setAutoDetectedTimestamp(int duration, int thirdFT, int secondFT, int firstFT) {

        if (thirdFT >= secondFT || secondFT >= firstFT || firstFT > duration) {
            LogUtil.e(TAG, "no meet the requirement : duration >= thirdFT > secondFT > firstFT");
        }
    }

    public static void setCoverSize(int width, int height) {
        UserSettings.put(100017, height);
        UserSettings.put(100016, width);
    }


    public static void setWatermark(String imageDirPath, float x, float y) {
        UserSettings.put(100018, imageDirPath);
        UserSettings.put(100019, x);
        UserSettings.put(100020, y);
    }

    /**
     * Returns -1 before init; otherwise it passes on whatever GalleryUtils returns for the URI
     * string.
     */
    public static int getFdFromUri(String uriStr) {
        if (null == mMainActivity) {
            LogUtil.e(TAG, "please initial first");
            return -1;
        }

        return GalleryUtils.accessVideoFromUri(mMainActivity, uriStr);
    }

    public static void getVideoInfo(int eventID, String videoPath) {
        if (null != mScreenRecordMgr) {
            mScreenRecordMgr.generateVideoInfoJson(eventID, videoPath);
        }
    }

    /**
     * Differs from getVideoMd5 only in the true flag passed to generatePandoraJson.
     */
    public static void generateVideoCover(int eventID, String jsonData) {
        if (null != mScreenRecordMgr) {
            mScreenRecordMgr.generatePandoraJson(eventID, jsonData, true);
        }
    }

    public static void getVideoMd5(int eventID, String jsonData) {
        if (null != mScreenRecordMgr) {
            mScreenRecordMgr.generatePandoraJson(eventID, jsonData, false);
        }
    }

    /**
     * A JSON error is only logged, and the fields put so far are still returned, so the result can
     * be partial.
     */
    public static String getDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("SystemVersion", android.os.Build.VERSION.SDK_INT);
            json.put("DeviceType", PrivacyUtils.getModel());
            json.put("Manufacturer", android.os.Build.MANUFACTURER);
            json.put("Brand", android.os.Build.BRAND);
            json.put("SdkVersion", BuildConfig.Version_Name);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        return json.toString();
    }

    /**
     * Before init the fixed pair -1, -1 is returned; otherwise the controller's current point, as
     * in {"x":0.25, "y":0.5}.
     */
    public static String getRecorderDialogPositionPercent() {
        String ret = "";
        if (null != mMainActivity) {
            PointF pf = SrpUIController.getInstance().getRecorderCurPosition();
            ret = "{\"x\":" + pf.x + ", \"y\":" + pf.y + "}";
        } else {
            ret = "{\"x\":-1, \"y\": -1}";
        }

        return ret;
    }

    public static int getFreeDiskSpace() {
        // The megabyte figure is narrowed to int by a cast.
        return (int) Utility.Space.getExternalAvailableSpaceInMB();
    }

    public static void setFrameRate(int fps) {
        // Accepts 25 to 120 inclusive: 24 or 121 is logged and ignored, while 60 is stored.
        if (fps > 120 || fps < 25) { // 最大120帧，最小25帧
            LogUtil.e(TAG, "bitrate is must less than 120 or more than 25");
            return;
        }

        LogUtil.d(TAG, "setFrameRate frameRate:" + fps);
        UserSettings.put(100025, fps);
    }

    public static void setScreenRecordListener(OnRecordListener srLister) {
        // Before init the given listener is dropped without notice.
        if (null == mScreenRecordMgr) {
            return;
        }

        // The wrapper runs first, so the shared state and payload are updated before the caller's
        // listener sees them; srLister is called even if that processing throws, and then gets the
        // unchanged resultInfo.
        mSRListener = new OnRecordListener() {
            @Override
            public void onRecordResult(int eventID, int errorCode, String resultInfo) {
                try {
                    LogUtil.d(TAG, "eventID : " + eventID + ", errorCode : " + errorCode + ", extraInfo : " + resultInfo);
                    RecorderTypeMgr.updateRecordStatus(eventID, errorCode);

                    // For event 2 with code 1000 the payload must be JSON with type and dest; it
                    // is replaced by the video info JSON built from the file at dest, carrying the
                    // same type. A payload without those keys throws and is forwarded as it was.
                    if (eventID == 2 && errorCode == 1000) {
                        JSONObject srcObj = new JSONObject(resultInfo);
                        int type = srcObj.getInt("type");
                        final String videoPath = srcObj.getString("dest");
                        VideoInfo videoInfo = mScreenRecordMgr.createOneVideoInfo(new VideoCutAudioInfo(videoPath));
                        videoInfo.type = type;
                        resultInfo = videoInfo.toJsonObject().toString();
                    } else if (eventID == 1) {
                        // Event 1 without 1002 means the start never reached RUNNING; 1005 only
                        // tells that the record dialog showed.
                        if (errorCode != 1002 && errorCode != 1005) {
                            mScreenRecordMgr.stopServiceIfNeed();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }

                srLister.onRecordResult(eventID, errorCode, resultInfo);
            }
        };
        mScreenRecordMgr.setRecordListener(mSRListener);
    }

    public static void setScreenRecordListenerForPelroNix() {
        setScreenRecordListener(new OnRecordListener() {
            @Override
            public void onRecordResult(int eventID, int errorCode, String extraInfo) {
                try {
                    // The class and method are looked up by reflection on every result; any lookup
                    // or invoke failure is only logged, and that result is not delivered.
                    Class<?> pxNative = Class.forName("com.pelronix.PxNative");
                    Method pxPostMessage = pxNative.getMethod("pxPostMessage",
                            int.class, int.class, String.class);
                    pxPostMessage.invoke(null, eventID, errorCode, extraInfo);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        });
    }

    public static void setScreenRecordListener(final long listenerPtr) {
        setScreenRecordListener(new OnRecordListener() {
            @Override
            public void onRecordResult(int eventID, int errorCode, String extraInfo) {
                try {
                    Class<?> clazz = null;
                    // With the sentinel, each result becomes a JSON string of eventID, errorCode
                    // and extraInfo. If UnitySendMessageFilter takes it, it is not sent; otherwise
                    // it goes through UnitySendMessage to SRMessageReceiver.onRecordResult. Any
                    // other pointer goes back to native code.
                    if (listenerPtr == INVALID_FUNCTION_POINTER) {
                        JSONObject json = new JSONObject();
                        json.put("eventID", eventID);
                        json.put("errorCode", errorCode);
                        json.put("extraInfo", extraInfo);
                        if (UnitySendMessageFilter.dealMsgWithSignal(json.toString())) {
                            return;
                        }

                        clazz = Class.forName("com.unity3d.player.UnityPlayer");
                        Method unitySendMessage = clazz.getMethod("UnitySendMessage",
                                String.class, String.class, String.class);
                        unitySendMessage.invoke(null, UNITY_MESSAGE_RECEIVER,
                                UNITY_MESSAGE_RECEIVER_METHOD, json.toString());
                    } else {
                        nativeOnRecordResult(eventID, errorCode, extraInfo,
                                listenerPtr);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        });
    }

    public static void updateRedDot(boolean showRedDot) {
        SrpUIController.getInstance().updateRecordRedDot(showRedDot);
    }

    public static void setShareRenderContext() {
        // Only logs the EGL context that is current on the calling thread; nothing is stored.
        LogUtil.d(TAG, "setShareRenderContext :" + EGL14.eglGetCurrentContext()
        + ", " + Thread.currentThread().toString());
    }

    public static void showRecorderDialog(final float x, final float y) {
        if (null == mMainActivity) {
            return;
        }

        // Shares the start toggle with startRecorder, so the dialog opens only from IDLE or END,
        // and a call while starting or running does nothing.
        boolean ret = RecorderTypeMgr.toggleVideoStart();
        if (ret) {
            if (null == mMainActivity) {
                return;
            }
            mCurType = RecorderTypeMgr.TYPE_MANUAL;
            SrpUIController.getInstance().showRecordDialog(mMainActivity, true, x, y);
        }
    }

    public static boolean startRecorder() {
        if (mMainActivity == null) {
            return false;
        }

        // Returns false before init or while a recording is starting or running; on success the
        // state is START, and RUNNING is reached later through updateRecordStatus in the listener.
        boolean ret = RecorderTypeMgr.toggleVideoStart();
        if (ret) {
            mCurType = RecorderTypeMgr.TYPE_MOMENT;
            if (mEnableActivityLayer) {
                // TYPE_MOMENT (1) is the request passed to the controller activity; the direct
                // path prepares the recorder with the same type.
                RecordControllerActivity.recordHandler(RecorderTypeMgr.TYPE_MOMENT, mMainActivity);
            } else {
                mScreenRecordMgr.prepareRecordEnv(RecorderTypeMgr.TYPE_MOMENT);
            }

            return true;
        }

        return false;
    }

    public static void setVideoQuality(int videoQuality) {
        UserSettings.put(100001, videoQuality);
    }

    /**
     * Stored under key 101100 plus type, so type 2 with quality 720 goes to 101102; values outside
     * 10 to 4096 are logged and ignored.
     */
    public static void setVideoQuality(int type, int quality) {
        if (quality > 4096 || quality < 10) {
            LogUtil.e(TAG, "quality is must less than 4096 or more than 10");
            return;
        }

        LogUtil.d(TAG, "setVideoQuality type:" + type + ",quality:" + quality);
        UserSettings.put(type + 101100, quality);
    }

    /**
     * Same scheme with base 101200 and a range of 1,000,000 to 20,000,000: type 1 at 8,000,000 is
     * stored under 101201.
     */
    public static void setVideoBitrate(int type, int bitrate) {
        if (bitrate > 20000000 || bitrate < 1000000) { // 20Mbps - 1Mbps
            LogUtil.e(TAG, "bitrate is must less than 20000000 or more than 1000000");
            return;
        }

        LogUtil.d(TAG, "setVideoQuality type:" + type + ",quality:" + bitrate);
        UserSettings.put(type + 101200, bitrate);
    }

    /**
     * Receives back, with each result, the pointer given to setScreenRecordListener(long).
     */
    static native void nativeOnRecordResult(int eventID, int errorCode,
                                            String extraInfo, long listenerPtr);

    public static void stopRecorder() {

        if (mMainActivity == null) {
            return;
        }

        // Unlike closeRecorderDialog, the stop request goes out whatever the dialog state, since
        // toggleVideoEnd always returns true; the state drops to IDLE even if nothing was running.
        boolean ret = RecorderTypeMgr.toggleVideoEnd();
        if (ret) {
            if (mEnableActivityLayer) {
                RecordControllerActivity.recordHandler(103, mMainActivity);
            } else {
                mScreenRecordMgr.stopRecord();
            }
        }
    }

    public static void unLockRecorderPosition() {
        UserSettings.put(100005, false);
        SrpUIController.getInstance().unLockManualRecorderDialog();
    }

    /**
     * Same as clipVideo, but with -1 as the event ID for the result dispatch.
     */
    public static void generateMomentsVideo(final String cacheJson) {
        if (null != mScreenRecordMgr) {
            mScreenRecordMgr.generateMomentVideo(-1, cacheJson);
        }
    }

    public static void videoMerge(final int eventID, final String dest, final String headFilePath, final String endFilePath) {
        if (null == mMainActivity) {
            return;
        }

        // Called from another thread, the merge is posted to the UI thread, so this returns before
        // the merge starts.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScreenRecordMgr.videoMergeInner(eventID, dest, headFilePath, endFilePath);
            }
        });
    }

    public static void updateTexture(long textureId, long width, long height) {
    }

    public static void updateTexture(long textureId, long width, ITextureReleasable releasable) {
    }
}
