/*
 * Captures frames on a dedicated looper thread and re-renders them into an encoder's input
 * surface. The thread owns an EGL context, an offscreen surface and a SurfaceTexture whose Surface
 * is exposed statically through getSurface; each new frame, unless it arrives too soon after the
 * last drawn one, is drawn with a watermark onto a window surface wrapping the encoder input. The
 * outer class forwards create, release and shutdown as messages to the thread's handler.
 * startGetDataThread must come first, since every forwarding method fetches the handler, which
 * throws until the thread is ready; shutdown then quits the looper and joins.
 */
package com.rallaria.pandora.srp.media.record;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.media.gles.EglCore;
import com.rallaria.pandora.srp.media.gles.FullFrameRect;
import com.rallaria.pandora.srp.media.gles.OffscreenSurface;
import com.rallaria.pandora.srp.media.gles.Texture2dProgram;
import com.rallaria.pandora.srp.media.gles.WindowSurface;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GetScreenData {
    private static final String TAG = "PSR GetScreenData";
    private static final boolean DEBUG = false;

    /**
     * Holds the minimum gap between drawn frames in microseconds; the constructor sets it to
     * 1000000 divided by the configured frame rate, and being static it is shared by all
     * instances.
     */
    private static int mFrameRate = 30;
    /**
     * Static so getSurface can return it; written on the worker thread by createVirtualDisplay and
     * cleared by release.
     */
    private static Surface mSurface;
    private GetDataThread mGetDataThread;
    /**
     * Notified once the worker has finished setting up the surfaces, so a caller waiting on it can
     * then read getSurface.
     */
    public static final Object mSyncLock = new Object();

    /**
     * Encoder context.
     * <p>
     * Wraps the encoder thread, which receives new texture every frame, renders it with
     * the GLES texture blitter, and encodes it with a video encoder.
     */
    private static class GetDataThread extends Thread {
        private static final long TIME_RANGE = 20000;
        private VirtualDisplay mDisplay;
        private WindowSurface mEncoderSurface;
        private FullFrameRect mFullFrameBlit;
        private int mTextureId;
        private SurfaceTexture mSurfaceTexture;
        private EglCore mEglCore;
        private OffscreenSurface mOffscreenSurface;

        MediaProjection mMediaProjection;
        int mWidth, mHeight, mDensity;
        Surface mInputSurface;

        private WaterMarkTexture mWaterMarkTexture;

        // Created in run() so that it is bound to this thread's Looper.
        private GetDataHandler mHandler;

        // Used to wait for the thread to start.
        private final Object mLock = new Object();
        private volatile boolean mReady = false;
        private final float[] mTmpMatrix = new float[16];
        protected final MediaEncoder.MediaEncoderListener mListener;
        /**
         * Microsecond time of the last frame that was drawn, or 0 before the first frame.
         */
        private long mLastFrameTime = 0;

        public GetDataThread(MediaProjection mediaProjection, int width, int height, int density,
                             Surface inputSurface, MediaEncoder.MediaEncoderListener listener) {
            mListener = listener;
            mMediaProjection = mediaProjection;
            mWidth = width;
            mHeight = height;
            mDensity = density;
            mInputSurface = inputSurface;
        }

        void TestException() {
            throw new SecurityException("Invalid media projection");
        }

        /**
         * Runs on the worker thread. The offscreen surface is made current first so the external
         * texture can be created before the encoder surface exists; either failure reports to the
         * listener and returns before onStartSuccess and the mSyncLock notify.
         */
        public void createVirtualDisplay() {
            int width = mWidth;
            int height = mHeight;

            try {
                mEglCore = new EglCore(null, 1);
                mOffscreenSurface = new OffscreenSurface(mEglCore, width, height);
            } catch (Exception e) {
                mListener.onOffScreenSurfaceFail();
                LogUtil.e(TAG, "new OffscreenSurface Exception");
                return;
            }
            mOffscreenSurface.makeCurrent();

            mFullFrameBlit = new FullFrameRect(
                    new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            mTextureId = mFullFrameBlit.createTextureObject();
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            mSurfaceTexture.setDefaultBufferSize(width, height);
            mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    frameAvailableSoon();
                }
            });
            mSurface = new Surface(mSurfaceTexture);
            try {
                mEncoderSurface = new WindowSurface(mEglCore, mInputSurface, false);
                mWaterMarkTexture = new WaterMarkTexture(width, height);
            } catch (Exception e) {
                mListener.onCreateWindowSurfaceFail();
                LogUtil.e(TAG, "new WindowSurface Exception");
                return;
            }
            mListener.onStartSuccess();
            synchronized (mSyncLock) {
                try {
                    mSyncLock.notify();
                } catch (Exception e) {

                }
            }
        }

        public void frameAvailableSoon() {
            if (mSurfaceTexture == null) {
                LogUtil.w(TAG, "frameAvailableSoon, released already.");
                return;
            }
            // Throttle: at 30 fps the interval is 33333 microseconds, so a frame arriving 20000
            // microseconds after the last drawn one is skipped, while the first frame only records
            // its time.
            long presentationTime = System.nanoTime() / 1000;

            boolean bSkip = false;
            if (mLastFrameTime == 0) {
                mLastFrameTime = presentationTime;
            } else {
                if ((presentationTime - mLastFrameTime) < mFrameRate) {
                    bSkip = true;
                } else {
                    mLastFrameTime = presentationTime;
                }
            }

            // The newest buffer is latched even for skipped frames so the texture keeps consuming
            // the producer's output.
            mSurfaceTexture.updateTexImage();
            if (bSkip) {
                return;
            }

            try {
                mSurfaceTexture.getTransformMatrix(mTmpMatrix);
                // Draws the screen texture with its transform, then the watermark, into the
                // encoder surface, stamping it with the texture's own timestamp rather than the
                // nanoTime used for throttling.
                mEncoderSurface.makeCurrent();
                GLES20.glViewport(0, 0, mWidth, mHeight);
                mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                mWaterMarkTexture.draw();
                mEncoderSurface.setPresentationTime(mSurfaceTexture.getTimestamp());
                mEncoderSurface.swapBuffers();
            } catch (Exception e) {
                LogUtil.e(TAG, "frameAvailableSoon exception");
            }
        }

        /**
         * Throws until run has created the handler, and again after the looper has quit.
         */
        public GetDataHandler getHandler() {
            synchronized (mLock) {
                // Confirm ready state.
                if (!mReady) {
                    throw new RuntimeException("not ready");
                }
            }
            return mHandler;
        }

        /**
         * Objects are freed before the EglCore they depend on; clearing mSurfaceTexture also makes
         * any late frameAvailableSoon call return early.
         */
        public void release() {
            LogUtil.d(TAG, "release");
            if (mWaterMarkTexture != null) {
                mWaterMarkTexture.release();
                mWaterMarkTexture = null;
            }
            if (mDisplay != null) {
                mDisplay.release();
                mDisplay = null;
            }

            if (mEncoderSurface != null) {
                mEncoderSurface.release();
                mEncoderSurface = null;
            }

            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }

            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            mTextureId = -1;
            if (mFullFrameBlit != null) {
                mFullFrameBlit.release(true);
                mFullFrameBlit = null;
            }

            if (mOffscreenSurface != null) {
                mOffscreenSurface.release();
                mOffscreenSurface = null;
            }
            if (mEglCore != null) {
                mEglCore.release();
                mEglCore = null;
            }
        }

        @Override
        public void run() {
            // The handler must be created after Looper.prepare so it binds to this thread's
            // looper.
            Looper.prepare();
            mHandler = new GetDataHandler(this);
            LogUtil.d(TAG, "thread ready");

            synchronized (mLock) {
                mReady = true;
                mLock.notify(); // signal waitUntilReady that mHandler is ready
            }

            Looper.loop();

            // After the looper quits the handler is dropped so later getHandler calls throw
            // instead of posting to a dead queue.
            synchronized (mLock) {
                mReady = false;
                mHandler = null;
            }
            LogUtil.d(TAG, "looper quit");
        }

        void shutdown() {
            LogUtil.d(TAG, "shutdown");
            // Reached only through MSG_SHUTDOWN, so myLooper is this worker's looper.
            Looper.myLooper().quit();
        }

        public void waitUntilReady() {
            synchronized (mLock) {
                // Loops to ignore spurious wakeups; an interrupt is swallowed and the wait
                // continues.
                while (!mReady) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException ie) { /* not expected */ }
                }
            }
        }

        /**
         * Handler for GetDataThread.  Used for messages sent from the UI thread (or whatever
         * is driving the encoder) to the encoder thread.
         */
        private static class GetDataHandler extends Handler {
            public static final int MSG_CREATE_VIRTUAL_DISPLAY = 2;
            public static final int MSG_RELEASE = 3;
            public static final int MSG_SHUTDOWN = 4;
            // ----- accessed exclusively by encoder thread -----
            private WeakReference<GetDataThread> mWeakThread;

            public GetDataHandler(GetDataThread gldt) {
                mWeakThread = new WeakReference<GetDataThread>(gldt);
            }

            @Override  // runs on encoder thread
            public void handleMessage(Message msg) {
                int what = msg.what;
                GetDataThread gldt = mWeakThread.get();
                if (gldt == null) {
                    LogUtil.w(TAG, "handleMessage:z weak ref is null");
                    return;
                }
                switch (what) {
                    case MSG_CREATE_VIRTUAL_DISPLAY:
                        gldt.createVirtualDisplay();
                        break;
                    case MSG_RELEASE:
                        gldt.release();
                        break;
                    case MSG_SHUTDOWN:
                        gldt.shutdown();
                        break;
                    // Unknown codes throw on the worker thread.
                    default:
                        throw new RuntimeException("unknown message " + what);
                }
            }
        }
    }

    /**
     * Only builds the thread; startGetDataThread must run before any other method, as each one
     * fetches the handler.
     */
    public GetScreenData(MediaProjection mediaProjection, int width, int height, int density,
                         Surface inputSurface, MediaEncoder.MediaEncoderListener listener) {
        mGetDataThread = new GetDataThread(mediaProjection, width, height, density, inputSurface, listener);
        // E.g. a setting of 30 gives 1000000 / 30 = 33333 microseconds between drawn frames.
        mFrameRate = 1000000 / UserSettings.getInt(100025, 30);
    }

    public void createVirtualDisplay() {
        LogUtil.d(TAG, "createVirtualDisplay");
        GetDataThread.GetDataHandler handler = mGetDataThread.getHandler();
        handler.sendMessage(handler.obtainMessage(GetDataThread.GetDataHandler.MSG_CREATE_VIRTUAL_DISPLAY));
    }

    /**
     * Null until the worker has processed the create message and after release; creation is
     * asynchronous, so wait for the mSyncLock notify.
     */
    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Frees the GL and surface objects on the worker but leaves its looper running; shutdown is a
     * separate step.
     */
    public void release() {
        LogUtil.d(TAG, "release");
        GetDataThread.GetDataHandler handler = mGetDataThread.getHandler();
        handler.sendMessage(handler.obtainMessage(GetDataThread.GetDataHandler.MSG_RELEASE));
    }

    public void shutdown() {
        LogUtil.d(TAG, "shutdown");
        GetDataThread.GetDataHandler handler = mGetDataThread.getHandler();
        handler.sendMessage(handler.obtainMessage(GetDataThread.GetDataHandler.MSG_SHUTDOWN));
        // Blocks until the worker's looper quits and run returns.
        try {
            mGetDataThread.join();
        } catch (InterruptedException ie) {
            LogUtil.w(TAG, "Encoder thread join() was interrupted", ie);
        }
    }

    public void startGetDataThread() {

        // Starts the worker and blocks until its handler exists; Thread.start would throw if this
        // were called a second time.
        if (mGetDataThread != null) {
            mGetDataThread.start();
            mGetDataThread.waitUntilReady();
        }
    }
}
