/*
 * Supplies the recorder's audio format and PCM data by asking the native MMCodecSdk singleton,
 * rather than capturing audio itself. init reads a three-entry native config and falls back to
 * stereo, 48 kHz, 16-bit defaults; the getters then report whatever init left in the fields, so
 * init should run before they are read. getSamplesPerFrame turns the native per-frame sample count
 * into a byte size. read(ByteBuffer) forwards to the native reader, while stop, release and the
 * byte-array read only log or return 0.
 */
package com.rallaria.pandora.srp.media.record;

import android.media.AudioFormat;

import com.rallaria.pandora.srp.sdk.MMCodecSdk;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.nio.ByteBuffer;

public class WwiseAudioRecorder implements AudioRecorder {
    private static final boolean DEBUG = false;
    private static final int DEFAULT_BIT_RATE = 128000;  // 128kbps
    private static final int DEFAULT_CHANNEL_COUNT = 2;
    private static final int DEFAULT_CHANNEL_MASK = AudioFormat.CHANNEL_IN_STEREO;
    /**
     * Used as a byte size, not a sample count: 1024 samples × 2 bytes × 2 channels = 4096.
     * getSamplesPerFrame returns it when the native count is 0.
     */
    public static final int DEFAULT_SAMPLES_PER_FRAME = 4096; // bytes/frame, 1024 * 2 * 2
    private static final int DEFAULT_SAMPLE_RATE = 48000;  // 48kHz
    public static final int DEFAULT_BITS_PER_SAMPLE = 16;  // 2 bytes per sample
    private static final String TAG = "PSR WwiseAudioRecorder";

    private int mChannelCount = DEFAULT_CHANNEL_COUNT;
    private int mChannelMask = DEFAULT_CHANNEL_MASK;
    private int mSampleRate = DEFAULT_SAMPLE_RATE;
    private int mBitsPerSample = DEFAULT_BITS_PER_SAMPLE;
    /**
     * Returns true as soon as any entry is 0; a null or empty array returns false.
     */
    private boolean hasZeroValue(int[] audioConfig){
        boolean ran=false;
        if(audioConfig==null){
            return false;
        }
        for (int i = 0; i < audioConfig.length; i++) {
            if(audioConfig[i]==0){
                ran=true;
                break;
            }
        }
        return ran;
    }

    @Override
    public int getBitRate() {
        // Fixed value; the native config never changes it.
        return DEFAULT_BIT_RATE;
    }

    @Override
    public int getBitsPerSample() {
        return mBitsPerSample;
    }

    @Override
    public int getChannelCount() {
        return mChannelCount;
    }

    @Override
    public int getChannelMask() {
        return mChannelMask;
    }

    @Override
    public int getSampleRate() {
        return mSampleRate;
    }

    @Override
    public int getSamplesPerFrame() {
        // A return of 0 from native selects the 4096-byte default below.
        int sample = MMCodecSdk.getInstance().GetAudioSamplesPerFrame();
        int size = DEFAULT_SAMPLES_PER_FRAME;
        if (sample != 0) {
            // Evaluated left to right in int math: 1024 × 16 = 16384, / 8 = 2048, × 2 channels =
            // 4096 bytes.
            size = sample * mBitsPerSample / 8 * mChannelCount;
        }
        if (DEBUG) {
            LogUtil.i(TAG, "getSamplesPerFrame samples=" + sample + ",size = " + size + ",alChannelCount=" + mChannelCount + ",mBitsPerSample=" + mBitsPerSample);
        }
        return size;
    }

    @Override
    public void stop() {
        if (DEBUG) {
            LogUtil.i(TAG, "stop");
        }
    }

    @Override
    public void release() {
        if (DEBUG) {
            LogUtil.i(TAG, "release");
        }
    }

    @Override
    public boolean init() {
        if (DEBUG) {
            LogUtil.i(TAG, "init");
        }
        // Entries are channel count, sample rate and bits per sample, in that order.
        int[] audioConfig = MMCodecSdk.getInstance().GetAudioConfig();
        /**
         * audioConfig[0] : channelcount
         * audioConfig[1] : samplerate
         * audioConfig[2] : bitspersample
         */
        if (audioConfig != null && audioConfig.length == 3) {
            // A single zero entry resets all four fields, so a partly valid config is never mixed
            // with defaults.
            if(hasZeroValue(audioConfig)){
                mChannelCount=DEFAULT_CHANNEL_COUNT;
                mChannelMask=DEFAULT_CHANNEL_MASK;
                mSampleRate=DEFAULT_SAMPLE_RATE;
                mBitsPerSample=DEFAULT_BITS_PER_SAMPLE;
            }else{
                mChannelCount = audioConfig[0];
                // The mask changes only for 1 or 2 channels; any other count keeps the previous
                // mask.
                if(mChannelCount==2){
                    mChannelMask = AudioFormat.CHANNEL_IN_STEREO;
                }else if(mChannelCount==1){
                    mChannelMask = AudioFormat.CHANNEL_IN_MONO;
                }
                mSampleRate = audioConfig[1];
                mBitsPerSample = audioConfig[2];
            }
            LogUtil.i(TAG,"init channel_count:"+mChannelCount+", mask:"+mChannelMask+",rate:"+mSampleRate+",bits:"+mBitsPerSample);
        }
        return true;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        //in this strategy, we don't need to use this method, just for system interface
        return 0;
    }

    @Override
    public int read(ByteBuffer buffer, int capacity) {
        // A positive result is the native byte count. Zero and negative results are both returned
        // as 0.
        int readSize = MMCodecSdk.getInstance().ReadAudioData(buffer, capacity);
        if (readSize > 0) {
            return readSize;
        }

        if (DEBUG) {
            LogUtil.e(TAG, "read no data");
        }
        return 0;
    }
}
