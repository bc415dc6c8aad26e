/*
 * Writes one MPEG-4 file from a video encoder, an audio encoder or both, through one MediaMuxer.
 * Callers add encoders, call prepare and startRecording, and later call stopRecording; each of
 * these, like pause and resume, goes to video first and then audio. Each encoder adds its track
 * and calls start, and writeSampleData drops samples until every encoder has done so. Stop calls
 * are counted the same way, and the last one releases the muxer and tells the listener.
 */
package com.rallaria.pandora.srp.media.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MP4 file written from a video encoder and an optional audio encoder. The muxer starts once
 * every encoder has added its track, and the file is finished once every encoder has stopped.
 */
public class MediaMuxerWrapper {
    private static final String TAG = "PSR MediaMuxerWrapper";

    public interface MediaMuxerListener {
        void OnMuxFinished(MediaMuxerWrapper muxer);
    }

    private final String mOutputPath;
    private final MediaMuxer mMediaMuxer;
    private final MediaMuxerListener mListener;
    private MediaEncoder mVideoEncoder, mAudioEncoder;
    private int mEncoderCount, mStartedCount, mStoppedCount;
    private boolean mIsStarted;

    public MediaMuxerWrapper(String path, MediaMuxerListener listener) throws IOException {
        mOutputPath = path;
        mListener = listener;
        mMediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    /**
     * Any encoder that is not a video encoder takes the audio slot, and a second one of the same
     * kind replaces the first. The count is worked out from the two slots, so a replacement does
     * not raise it: video then audio gives 2.
     */
    void addEncoder(MediaEncoder encoder) {
        if (encoder instanceof MediaVideoEncoderBase) {
            mVideoEncoder = encoder;
        } else {
            mAudioEncoder = encoder;
        }
        mEncoderCount = (mVideoEncoder != null ? 1 : 0) + (mAudioEncoder != null ? 1 : 0);
    }

    public void prepare() throws IOException {
        if (mVideoEncoder != null) {
            mVideoEncoder.prepare();
        }
        if (mAudioEncoder != null) {
            try {
                mAudioEncoder.prepare();
            } catch (Exception e) {
                // No recording is made: the prepared video encoder and the file are let go, and
                // no finish is reported.
                if (mVideoEncoder != null) {
                    mVideoEncoder.mWeakMuxer.clear();
                    mVideoEncoder.release();
                }
                mMediaMuxer.release();
                throw e;
            }
        }
    }

    public void startRecording() {
        if (mVideoEncoder != null) {
            mVideoEncoder.startRecording();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.startRecording();
        }
    }

    public void stopRecording() {
        if (mVideoEncoder != null) {
            mVideoEncoder.stopRecording();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.stopRecording();
        }
    }

    public void pauseRecording() {
        if (mVideoEncoder != null) {
            mVideoEncoder.pauseRecording();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.pauseRecording();
        }
    }

    public void resumeRecording() {
        if (mVideoEncoder != null) {
            mVideoEncoder.resumeRecording();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.resumeRecording();
        }
    }

    synchronized boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Tracks can only be added before the muxer starts; the returned index is what the encoder
     * later passes to writeSampleData.
     */
    synchronized int addTrack(MediaFormat format) {
        if (mIsStarted) {
            throw new IllegalStateException("muxer already started");
        }
        return mMediaMuxer.addTrack(format);
    }

    /**
     * True once every encoder has its track in and the muxer runs.
     */
    synchronized boolean start() {
        mStartedCount++;
        // With two encoders, the first call returns false and the second starts the muxer and
        // returns true. With no encoder added, the muxer never starts. notifyAll wakes any thread
        // waiting on this object.
        if (mEncoderCount > 0 && mStartedCount == mEncoderCount) {
            mMediaMuxer.start();
            mIsStarted = true;
            notifyAll();
        }
        return mIsStarted;
    }

    /**
     * Called by each encoder when it has finished; the last one finishes the file.
     */
    void stop() {
        synchronized (this) {
            // With two encoders, the first stop only counts and the second finishes the file.
            // MediaMuxer.stop is skipped if the muxer never started, but release still runs, and a
            // failure is only logged so the listener still hears of the end.
            if (++mStoppedCount < mEncoderCount) {
                return;
            }
            try {
                if (mIsStarted) {
                    mMediaMuxer.stop();
                }
                mMediaMuxer.release();
            } catch (Exception e) {
                LogUtil.e(TAG, "stop muxer failed", e);
            }
            mIsStarted = false;
        }
        // The listener runs after the lock is released, on the thread of the encoder whose stop
        // finished the file.
        if (mListener != null) {
            mListener.OnMuxFinished(this);
        }
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mIsStarted) {
            mMediaMuxer.writeSampleData(trackIndex, data, info);
        }
    }
}
