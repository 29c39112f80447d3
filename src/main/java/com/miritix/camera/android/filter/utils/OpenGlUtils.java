package com.miritix.camera.android.filter.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class OpenGlUtils {
    /**
     * Uploads img into texture usedTexId, or into a new texture when usedTexId is -1, and returns
     * the texture's id. The bitmap is recycled afterwards when recycle is true.
     */
    public static int loadTexture(Bitmap img, int usedTexId, boolean recycle) {
        // A one-element array, because glGenTextures writes the new id into it.
        int[] textures = new int[]{usedTexId};
        // -1 means there is no texture yet; any other id is reused as given.
        if (usedTexId == -1) {
            GLES20.glGenTextures(1, textures, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Sizes that are not powers of two need clamping in ES 2.0.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // texImage2D, not texSubImage2D, so a reused texture may take a bitmap of another size.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        // After texImage2D the pixels are in GL memory, so the bitmap is no longer needed; callers
        // must not use it once it is recycled.
        if (recycle) {
            img.recycle();
        }
        return textures[0];
    }
}
