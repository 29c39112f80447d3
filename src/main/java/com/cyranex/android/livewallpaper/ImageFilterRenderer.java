/*
 * Extends ImageRenderer so that the last valid bitmap is kept and uploaded again as a texture each
 * time the GL surface is created. Surface creation then clears to opaque black, turns off depth
 * testing and runs GlInitializer.init. The other overrides pass their calls on to the parent
 * renderer unchanged.
 */
package com.cyranex.android.livewallpaper;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.image.ImageRenderer;
import com.miritix.camera.android.filter.utils.OpenGlUtils;
import com.cyranex.android.MyApplication;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ImageFilterRenderer extends ImageRenderer {
    /**
     * Holds the last bitmap given to loadBitmap that was non-null and not recycled, so a newly
     * created surface can rebuild its texture from it.
     */
    private Bitmap bitmap;

    public ImageFilterRenderer(GPUImageFilter filter) {
        super(filter);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // The upload comes before the clear colour and depth state are set, and before
        // GlInitializer.init runs.
        uploadTexture();
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        GlInitializer.init();
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }

    private void uploadTexture() {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        // With no stored bitmap, or one recycled since it was stored, nothing is uploaded and
        // textureId keeps its previous value.
        if (bitmap != null && !bitmap.isRecycled()) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            textureId = OpenGlUtils.loadTexture(bitmap, -1, false);
        }
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }


    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        super.onSurfaceChanged(gl10, width, height);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }

    @Override
    public void loadBitmap(final Bitmap bitmap, final boolean recycle) {
        // A null or recycled bitmap does not replace the stored one, so the last good bitmap
        // survives, but the parent still receives the argument as given.
        if (null != bitmap && !bitmap.isRecycled()) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            this.bitmap = bitmap;
        }
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        super.loadBitmap(bitmap, recycle);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }

    @Override
    public void release() {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        super.release();
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        super.onDrawFrame(gl10);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }
}
