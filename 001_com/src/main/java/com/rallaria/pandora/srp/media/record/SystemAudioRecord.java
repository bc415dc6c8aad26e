/*
 * Captures microphone PCM for the audio encoder behind the AudioRecorder interface, as mono 16-bit
 * samples at 44.1 kHz, and reports a fixed 64 kbps bit rate to the encoder. init picks the first
 * audio source that initializes, starts it, and returns true only when the device is actually
 * recording. read, stop and release return 0 or do nothing when no AudioRecord was created.
 */
package com.rallaria.pandora.srp.media.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.nio.ByteBuffer;

public class SystemAudioRecord implements AudioRecorder {
    private static final boolean DEBUG = true;
    private static final String TAG = "PSR SystemAudioRecord";

    // audio parameters
    private static final int BITS_PER_SAMPLE = 16;
    private static final int CHANNEL_COUNT = 1;
    private static final int CHANNEL_MASK = AudioFormat.CHANNEL_IN_MONO;
    private static final int SAMPLE_RATE = 44100;    // 44.1[KHz] is only setting guaranteed to be available on all devices.
    private static final int BIT_RATE = 64000;
    public static final int SAMPLES_PER_FRAME = 1024;    // AAC, bytes/frame/channel
    public static final int FRAMES_PER_BUFFER = 25; // AAC, frame/buffer/sec
    /**
     * Sources are tried in this order, and the first one that reaches STATE_INITIALIZED is kept.
     */
    private static final int[] AUDIO_SOURCES = new int[]{
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION};

    private AudioRecord mAudioRecord;

    @Override
    public boolean init() {
        boolean isInited = false;
        // Returns false without touching the device when music-in-game support is enabled, so the
        // service then reports an audio failure and records video only.
        if (DefaultSettings.getInstance().getSupportMusicInGame()) {
            return false;
        }

        try {
            int min_buffer_size = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    CHANNEL_MASK, AudioFormat.ENCODING_PCM_16BIT);
            // The default buffer is 1024 × 25 = 25600 bytes; if the device minimum is larger, say
            // 30000, it becomes (29 + 1) × 1024 × 2 = 61440 bytes.
            int buffer_size = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
            if (buffer_size < min_buffer_size)
                buffer_size = ((min_buffer_size / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2;

            // Use the first audio source that initializes
            for (final int src : AUDIO_SOURCES) {
                try {
                    mAudioRecord = new AudioRecord(src, SAMPLE_RATE,
                            CHANNEL_MASK, AudioFormat.ENCODING_PCM_16BIT, buffer_size);
                    // A constructed but uninitialized recorder is discarded so that the loop moves
                    // on to the next source.
                    if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED)
                        mAudioRecord = null;
                } catch (final Exception e) {
                    mAudioRecord = null;
                }
                if (mAudioRecord != null)
                    break;
            }
            if (mAudioRecord != null) {
                mAudioRecord.startRecording();
                // A recorder that does not enter the recording state is treated as a permission
                // denial; init returns false but keeps the object, so the caller's stop and
                // release still act on it.
                if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    LogUtil.e(TAG, "audioRecord permission denied");
                } else {
                    isInited = true;
                }
            }
        } catch (final Exception e) {
            LogUtil.e(TAG, "Init AudioCapture", e);
        }

        return isInited;
    }

    @Override
    public int read(ByteBuffer byteBuffer, int size) {
        if (mAudioRecord != null) {
            return mAudioRecord.read(byteBuffer, size);
        }
        return 0;
    }

    @Override
    public void release() {
        if (mAudioRecord != null) {
            mAudioRecord.release();
        }
    }

    @Override
    public void stop() {
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (Exception e) {
                LogUtil.e(TAG, "Stop exception", e);
            }
        }
    }

    @Override
    public int read(byte[] audioBuffer, int offset, int size) {
        if (mAudioRecord != null) {
            return mAudioRecord.read(audioBuffer, offset, size);
        }
        return 0;
    }

    @Override
    public int getBitRate() {
        return BIT_RATE;
    }

    @Override
    public int getBitsPerSample() {
        return BITS_PER_SAMPLE;
    }

    @Override
    public int getChannelCount() {
        return CHANNEL_COUNT;
    }

    @Override
    public int getChannelMask() {
        return CHANNEL_MASK;
    }

    @Override
    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    @Override
    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }
}
