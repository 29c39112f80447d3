/*
 * Supplies an ImageFilterRenderer, built around the active filter, as the engine's renderer. It
 * also configures the GLSurfaceView for OpenGL ES 2 with an RGBA8888 surface, a 16-bit depth
 * buffer and no stencil, redrawn continuously. setBitmap and releaseRenderer forward to that
 * renderer and then ask for a redraw.
 */
package com.cyranex.android.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import com.miritix.camera.android.filter.engine.FilterEngine;
import com.cyranex.android.MyApplication;

public class LiveWallpaperEngine extends FilterEngine {
    @Override
    public BaseRenderer onCreateRenderer(Context context) {
       // Delegates to createRenderer, so the renderer always wraps whatever activeFilter holds at
       // that moment.
       return createRenderer(context);
    }

    public LiveWallpaperEngine(Context context, boolean keepAspect) {
        super(context, keepAspect);
    }

    @Override
    public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
        this.glView = glSurfaceView;
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        this.glView.setEGLContextClientVersion(2);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        // Eight bits for each colour channel and alpha, a 16-bit depth buffer and a 0-bit stencil
        // buffer, matching the RGBA_8888 format set on the holder just after.
        this.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        this.glView.getHolder().setFormat(PixelFormat.RGBA_8888);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        // GLSurfaceView requires the client version and config chooser to be set before
        // setRenderer; calling them after it throws IllegalStateException.
        this.glView.setRenderer(renderer);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        // In continuous mode frames are drawn without being asked, so requestRender in the methods
        // below only asks for a frame sooner.
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }

    public ImageFilterRenderer createRenderer(Context context){
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        return  new ImageFilterRenderer(activeFilter);
    }

    public void setBitmap(Bitmap bitmap){
        // Casts the renderer to ImageFilterRenderer, which holds when onCreateRenderer created it;
        // the bitmap is passed with recycle set to false.
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        ((ImageFilterRenderer)renderer).loadBitmap(bitmap,false);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        requestRender();
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }

    public void releaseRenderer() {
        // Casts the renderer as setBitmap does, deletes its texture, then asks for a redraw.
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        ((ImageFilterRenderer)renderer).deleteTexture();
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        requestRender();
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }


}
