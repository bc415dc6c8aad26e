/*
 * Java binding to the native media libraries. It declares the native entry points for recording,
 * audio decoding, video cutting and merging with audio, timestamps, and the audio config and data
 * reads used by WwiseAudioRecorder. The static initializer loads avbase, then MMCodecSdk, and
 * WGRecorder only when DefaultSettings enables music in game. It records whether loading succeeded
 * and creates the single instance either way. Callers should check isSystemLoadSuccess first,
 * because calling a native method whose library failed to load throws UnsatisfiedLinkError.
 */
package com.rallaria.pandora.srp.sdk;

import android.content.res.AssetManager;

import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.nio.ByteBuffer;

public class MMCodecSdk {

    private static final String TAG = "PSR MMCodecSdk";


    public native boolean AudioDecode(AssetManager assetManager, String audioPath, int audioType);


    public native boolean SetCallback(Class paramClass, RecordCallback callback);

    public native boolean ReleaseCallback();

    /**
     * Arguments are passed positionally, so their order and types must match the native signature
     * exactly.
     */
    public native boolean StartRecord(int video_width, int video_height, int video_fps, int video_bit_rate, int audio_sample_rate, int audio_channels, int video_mode, int audio_mode, String video_out_path, String audio_out_path, String android_ext_path, Class paramClass, RecordCallback callback, long extInfo, int videoAlignment, String dataDicCacheUtf8, int audioRecord_mode, int videoRecord_mode);

    public native void StopRecord();

    public native void getCameraInfo(byte[] data, int width, int height, int format, int angle, int flag);

    public native void getLiveInfo(String ip, int port, int index, byte[] data, long size);

    public native void OnRecordeFrame();

    public native void SetLogLevel(int level);

    public native int BeginDraw();

    public native int EndDraw();

    public native float[] GetMediaInfo(String filePath);

    public native boolean DecodeAudioToFile(String inputPcmPath, String outputPcmPath, int bit_rate);


    public native boolean ReadLogoFromAssets(AssetManager assetManager, String name);

    public native int SpeedVideoWithExtraAudio(String oldFilePath, VideoCutAudioInfo[] oldMusicInfos, VideoCutAudioInfo[] newMusicInfos, String strExtraImgPath, String extraAudioPath);

    public native int CutWithExtraAudio(String oldFilePath, VideoCutAudioInfo[] oldMusicInfos, long[] newMusicInfos, long[] extraTimeLen, String strExtraImgPath, String extraAudioPath);

    public native int VideoCutMerge(VideoCutAudioInfo[] videoCutAudioInfo);

    public native int CallMethod(int cmd, int int_param, int width, int height, int videoRecord_mode, int videoType);

    public native void SetQmiVersion(int version);

    /**
     * This initializer runs before the static block below because it comes earlier in the source.
     * Placed after the block, it would overwrite the load result with false.
     */
    private static boolean isLoadSuccess = false;

    public native String NativeGetPackageName();

    public native int setTimeStamp(String str, String[] s, long[] l, long[] l2, int[] d);

    public native int setTimeStamp(String str, String[] s, long[] l, long[] l2, int[] d, long[] d2, long[] d3);

    public native int setTimeStampAll(String str, String s, long[] l, long[] l2);

    public native void setManufacAndModel(String manufacturer, String model);


    /**
     * Read by WwiseAudioRecorder.getSamplesPerFrame; 0 makes the recorder use its default frame
     * size.
     */
    public native int GetAudioSamplesPerFrame();

    /**
     * WwiseAudioRecorder.init accepts the result only when it has exactly 3 entries.
     */
    public native int[] GetAudioConfig();

    public native int ReadAudioData(ByteBuffer buffer, int capacity);

    private static volatile MMCodecSdk sInstance;

    /**
     * No lazy creation: the static block sets the instance during class initialization, so it is
     * non-null after that.
     */
    public static MMCodecSdk getInstance() {
        return sInstance;
    }

    static {
        try {
            // Loaded in order; if one load throws, the later loads are skipped because control
            // jumps to the catch.
            System.loadLibrary("avbase");
            System.loadLibrary("MMCodecSdk");
            // DefaultSettings is read during class initialization, so it must be usable the first
            // time MMCodecSdk is touched.
            if (DefaultSettings.getInstance().getSupportMusicInGame()) {
                System.loadLibrary("WGRecorder");
            }
            isLoadSuccess = true;
            LogUtil.i(TAG, "isloadSuccess true: ");
        } catch (UnsatisfiedLinkError error) {
            isLoadSuccess = false;
            LogUtil.e(TAG, error.getMessage(), error);
        }
        // Created even after a load failure, so a non-null instance does not mean the native
        // methods are linked.
        sInstance = new MMCodecSdk();
    }

    private MMCodecSdk() {

    }

    public boolean isSystemLoadSuccess() {
        return isLoadSuccess;
    }
}
