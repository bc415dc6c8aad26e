/*
 * Prepares the video track that mirrors the screen. The base class supplies an encoder input
 * surface, GetScreenData is built around that surface and its thread is started, and once
 * GetScreenData exposes a surface of its own, the media projection creates a virtual display that
 * renders into it. Any failure inside prepare releases everything and throws IOException, so
 * callers get either a fully wired track or none. release tears the chain down from the screen end
 * and stops the projection last.
 */
package com.rallaria.pandora.srp.media.record;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.IOException;

/**
 * The video track: the screen, through a virtual display, into GetScreenData's surface, which
 * draws each frame (with the watermark) into the encoder's input surface.
 */
public class MediaScreenEncoder extends MediaVideoEncoderBase {
    private static final String TAG = "PSR MediaScreenEncoder";
    private static final int FRAME_RATE = 30;
    /**
     * Upper bound on the wait for GetScreenData's surface; with the 100 ms waits below, that comes
     * to about thirty checks.
     */
    private static final long SURFACE_WAIT_MS = 3000;

    /**
     * Notified once the projection has been released, after a recording ends.
     */
    public static final Object mSyncProjectReleaseLock = new Object();

    private final MediaProjection mMediaProjection;
    private final int mDensity;
    private GetScreenData mGetScreenData;
    private VirtualDisplay mVirtualDisplay;

    public MediaScreenEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, MediaProjection projection,
                              int width, int height, int density, int bitRate) {
        super(muxer, listener, width, height, bitRate);
        mMediaProjection = projection;
        mDensity = density;
    }

    @Override
    void prepare() throws IOException {
        Surface inputSurface = prepareSurfaceEncoder("video/avc", FRAME_RATE);
        // The codec is started before GetScreenData receives its input surface, so frames drawn
        // into that surface reach a running encoder.
        mMediaCodec.start();
        mGetScreenData = new GetScreenData(mMediaProjection, mWidth, mHeight, mDensity, inputSurface, mListener);
        mGetScreenData.startGetDataThread();
        Surface screenSurface;
        // createVirtualDisplay is called and getSurface polled while holding mSyncLock. wait(100)
        // gives the lock up meanwhile, so a notify on it ends a wait early; otherwise the check
        // repeats every 100 ms until SURFACE_WAIT_MS has passed. An interrupt stops the waiting at
        // once and is treated as no surface.
        synchronized (GetScreenData.mSyncLock) {
            mGetScreenData.createVirtualDisplay();
            long end = System.currentTimeMillis() + SURFACE_WAIT_MS;
            while ((screenSurface = mGetScreenData.getSurface()) == null && System.currentTimeMillis() < end) {
                try {
                    GetScreenData.mSyncLock.wait(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (screenSurface == null) {
            // GetScreenData has told the listener what failed. No recording was made, so the
            // muxer is not told of a finish.
            mWeakMuxer.clear();
            release();
            throw new IOException("no surface for the virtual display");
        }
        try {
            // From Android 14 a projection needs a callback before it makes a display.
            mMediaProjection.registerCallback(new MediaProjection.Callback() {
            }, new Handler(Looper.getMainLooper()));
            // The display is sized mWidth by mHeight at mDensity and renders into GetScreenData's
            // surface, not straight into the encoder's input.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("GR-Display", mWidth, mHeight, mDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, screenSurface, null, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "createVirtualDisplay failed", e);
            mListener.onCreateVirtualDisplayFail();
            mWeakMuxer.clear();
            release();
            throw new IOException(e.getMessage());
        }
    }

    @Override
    protected void release() {
        // Order matters: the virtual display goes first so nothing renders into GetScreenData's
        // surface while it is being released, then GetScreenData, then the encoder through
        // super.release(). Fields are nulled so a second call skips them.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mGetScreenData != null) {
            mGetScreenData.release();
            mGetScreenData.shutdown();
            mGetScreenData = null;
        }
        super.release();
        // Any exception from stop() is only logged, so the waiters below are always notified.
        try {
            mMediaProjection.stop();
        } catch (Exception e) {
            LogUtil.e(TAG, "stop projection failed", e);
        }
        synchronized (mSyncProjectReleaseLock) {
            mSyncProjectReleaseLock.notifyAll();
        }
    }
}
