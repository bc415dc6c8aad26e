/*
 * Builds one textured quad for the watermark at construction and draws it alpha-blended on demand.
 * The constructor, draw and release all issue GL calls, so each must run on a thread where the
 * target GL context is current. Placement is computed once, so later settings changes only take
 * effect in a new instance.
 */
package com.rallaria.pandora.srp.media.record;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.media.gles.Texture2dProgram;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The watermark drawn over each recorded frame: the image set by setWatermark (setting 100018)
 * at its own size, its left-top corner at the fractions x (100019) and y (100020) of the frame.
 * Nothing is drawn when the config turns the watermark off or no readable image is set.
 */
public class WaterMarkTexture {
    private static final String TAG = "PSR WaterMarkTexture";
    /**
     * Paired index for index with the vertex corners bottom-left, bottom-right, top-left,
     * top-right. t is 1 at the bottom because an uploaded bitmap's first row sits at t 0, so the
     * image appears upright.
     */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private Texture2dProgram mProgram;
    private int mTextureId = -1;
    private FloatBuffer mVertices;
    private FloatBuffer mTexCoords;
    private final float[] mIdentity = new float[16];

    public WaterMarkTexture(int width, int height) {
        String path = UserSettings.getString(100018);
        if (!DefaultSettings.getInstance().getEnableWaterMask() || TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            LogUtil.w(TAG, "watermark image unreadable: " + path);
            return;
        }
        // Settings fractions become GL clip coordinates, which run from -1 to 1 with y pointing
        // up. Example: x 0.25 and y 0.1, with a 128x72 image on a 1280x720 frame, give left -0.5,
        // top 0.8, right -0.3, bottom 0.6.
        float left = UserSettings.getFloat(100019, 0f) * 2 - 1;
        float top = 1 - UserSettings.getFloat(100020, 0f) * 2;
        float right = left + 2f * bitmap.getWidth() / width;
        float bottom = top - 2f * bitmap.getHeight() / height;
        mVertices = buffer(new float[]{left, bottom, right, bottom, left, top, right, top});
        mTexCoords = buffer(TEX_COORDS);
        Matrix.setIdentityM(mIdentity, 0);
        mProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D);
        mTextureId = mProgram.createTextureObject();
        // Uploads the bitmap to the texture bound to GL_TEXTURE_2D. The bitmap is recycled
        // afterwards because only the GPU copy is used from here on.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    public void draw() {
        if (mProgram == null) {
            return;
        }
        // Blending is switched on only for this draw, so the image's alpha lets the frame show
        // through. It is switched off again so later draws are unaffected.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mProgram.draw(mVertices, mTexCoords, 4, mTextureId, mIdentity);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        if (mProgram != null) {
            // A texture exists only when the program does. Clearing mProgram makes later draw and
            // release calls do nothing.
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mProgram.release();
            mProgram = null;
        }
    }

    private static FloatBuffer buffer(float[] values) {
        // A direct buffer in native byte order, 4 bytes per float, rewound to 0 so GL reads from
        // the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
