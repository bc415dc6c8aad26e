package com.rallaria.pandora.srp.media.gles;

import android.opengl.EGLSurface;

/**
 * A pbuffer surface, so the context can be made current before any window exists.
 */
public class OffscreenSurface {
    private final EglCore mEglCore;
    private EGLSurface mEGLSurface;

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        mEglCore = eglCore;
        mEGLSurface = eglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public void release() {
        if (mEGLSurface != null) {
            mEglCore.releaseSurface(mEGLSurface);
            mEGLSurface = null;
        }
    }
}
