package com.rallaria.pandora.srp.media.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The sound track: PCM read from an AudioRecorder on its own thread, encoded to AAC.
 */
public class MediaAudioEncoder extends MediaEncoder {
    private static final String TAG = "PSR MediaAudioEncoder";
    private static final String MIME_TYPE = "audio/mp4a-latm";

    private final AudioRecorder mAudioRecorder;
    private Thread mAudioThread;

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, AudioRecorder audioRecorder) {
        super(muxer, listener);
        mAudioRecorder = audioRecorder;
    }

    @Override
    void prepare() throws IOException {
        mTrackIndex = -1;
        mIsEOS = false;
        mMuxerStarted = false;
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, mAudioRecorder.getSampleRate(),
                mAudioRecorder.getChannelCount());
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, mAudioRecorder.getChannelMask());
        format.setInteger(MediaFormat.KEY_BIT_RATE, mAudioRecorder.getBitRate());
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
    }

    @Override
    void startRecording() {
        super.startRecording();
        mAudioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int size = mAudioRecorder.getSamplesPerFrame();
                ByteBuffer buffer = ByteBuffer.allocateDirect(size);
                while (mIsCapturing && !mRequestStop) {
                    buffer.clear();
                    int read = mAudioRecorder.read(buffer, size);
                    if (read > 0 && !isPaused()) {
                        buffer.position(0);
                        encode(buffer, read, getPTSUs());
                    }
                }
                mAudioRecorder.stop();
                mAudioRecorder.release();
            }
        }, "GR-AudioThread");
        mAudioThread.start();
    }

    @Override
    protected void signalEndOfInputStream() {
        try {
            if (mAudioThread != null) {
                mAudioThread.join(500);
            }
        } catch (InterruptedException e) {
            LogUtil.w(TAG, "audio thread join interrupted");
        }
        encode(null, 0, getPTSUs());
        mIsEOS = true;
    }
}
