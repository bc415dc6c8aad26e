package com.rallaria.pandora.srp.media.record;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * One track of a recording: a MediaCodec on its own thread whose output is drained into the
 * muxer. prepare() makes the codec, startRecording() starts the drain, stopRecording() ends the
 * input and drains up to the end of stream, then the codec is released and the muxer told.
 * Time spent paused is cut out of the presentation times.
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = "PSR MediaEncoder";
    private static final int TIMEOUT_USEC = 10000;

    public interface MediaEncoderListener {
        void onAudioRecordFail();

        void onCreateVirtualDisplayFail();

        void onCreateWindowSurfaceFail();

        void onOffScreenSurfaceFail();

        void onStartSuccess();

        void onStopFail(MediaEncoder encoder);
    }

    protected final Object mSync = new Object();
    protected final WeakReference<MediaMuxerWrapper> mWeakMuxer;
    protected final MediaEncoderListener mListener;
    protected int mTrackIndex;
    protected boolean mIsEOS;
    protected boolean mMuxerStarted;
    protected MediaCodec mMediaCodec;
    protected volatile boolean mIsCapturing;
    protected volatile boolean mRequestStop;
    private volatile boolean mPaused;
    private long mPauseBeganUs;
    private long mPausedUs;
    private long mLastPtsUs;
    private String mThreadName = "MediaEncoder";
    private MediaCodec.BufferInfo mBufferInfo;

    public MediaEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener) {
        mWeakMuxer = new WeakReference<MediaMuxerWrapper>(muxer);
        mListener = listener;
        muxer.addEncoder(this);
    }

    /**
     * Names the thread that the encoder runs on; it starts with startRecording.
     */
    public void start(String threadName) {
        mThreadName = threadName;
    }

    abstract void prepare() throws IOException;

    protected abstract void signalEndOfInputStream();

    void startRecording() {
        synchronized (mSync) {
            mIsCapturing = true;
            mRequestStop = false;
        }
        new Thread(this, mThreadName).start();
    }

    void stopRecording() {
        synchronized (mSync) {
            if (!mIsCapturing || mRequestStop) {
                return;
            }
            mRequestStop = true;
            mSync.notifyAll();
        }
    }

    void pauseRecording() {
        synchronized (mSync) {
            if (!mPaused) {
                mPaused = true;
                mPauseBeganUs = System.nanoTime() / 1000;
            }
        }
    }

    void resumeRecording() {
        synchronized (mSync) {
            if (mPaused) {
                mPaused = false;
                mPausedUs += System.nanoTime() / 1000 - mPauseBeganUs;
            }
        }
    }

    protected boolean isPaused() {
        return mPaused;
    }

    @Override
    public void run() {
        mBufferInfo = new MediaCodec.BufferInfo();
        try {
            while (!mRequestStop) {
                drain();
            }
            signalEndOfInputStream();
            drain();
        } catch (Exception e) {
            LogUtil.e(TAG, "encode failed", e);
            mListener.onStopFail(this);
        } finally {
            release();
        }
    }

    /**
     * Hands input data to the codec; a null buffer ends the stream.
     */
    protected void encode(final ByteBuffer buffer, final int length, final long presentationTimeUs) {
        if (!mIsCapturing || mMediaCodec == null) {
            return;
        }
        int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
        if (index < 0) {
            return;
        }
        ByteBuffer input = mMediaCodec.getInputBuffer(index);
        input.clear();
        if (buffer == null || length <= 0) {
            mIsEOS = true;
            mMediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } else {
            buffer.limit(length);
            input.put(buffer);
            mMediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
        }
    }

    /**
     * Moves what the codec has produced into the muxer; after the end of input, up to the end of
     * stream.
     */
    protected void drain() {
        final MediaMuxerWrapper muxer = mWeakMuxer.get();
        if (mMediaCodec == null || muxer == null) {
            return;
        }
        while (true) {
            int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!mIsEOS) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = mMediaCodec.getOutputFormat();
                mTrackIndex = muxer.addTrack(format);
                mMuxerStarted = true;
                if (!muxer.start()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted() && !mRequestStop) {
                            try {
                                muxer.wait(100);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            } else if (index >= 0) {
                ByteBuffer encoded = mMediaCodec.getOutputBuffer(index);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && mMuxerStarted && !mPaused) {
                    long pts = mBufferInfo.presentationTimeUs - mPausedUs;
                    mBufferInfo.presentationTimeUs = pts < mLastPtsUs ? mLastPtsUs : pts;
                    mLastPtsUs = mBufferInfo.presentationTimeUs;
                    muxer.writeSampleData(mTrackIndex, encoded, mBufferInfo);
                }
                mMediaCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    protected void release() {
        mIsCapturing = false;
        try {
            if (mMediaCodec != null) {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "release codec failed", e);
            mListener.onStopFail(this);
        }
        MediaMuxerWrapper muxer = mWeakMuxer.get();
        if (muxer != null) {
            muxer.stop();
        }
    }

    protected long getPTSUs() {
        return System.nanoTime() / 1000;
    }
}
