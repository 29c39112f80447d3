/*
 * A GPU image view that overrides initView to create its own GL surface view, add it as a child,
 * and bind a new ImageGLController to it. setFilter only delegates to the superclass.
 */
package com.cyranex.android.livewallpaper.view;

import android.content.Context;
import android.util.AttributeSet;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.image.ImageRenderer;

public class WallPaperGpuImageView extends ImageRenderer.GPUImageView{
    public WallPaperGpuImageView(Context context) {
        super(context);
    }

    public WallPaperGpuImageView(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context,
                            AttributeSet attrs) {
        
        // Fills the inherited glSurfaceView and imageGlController fields instead of declaring new
        // ones.
        glSurfaceView = new ImageRenderer.GPUImageView.GPUImageGLSurfaceView(context, attrs);
        
        addView(glSurfaceView);
        
        imageGlController = new ImageRenderer.ImageGLController(context);
        
        imageGlController.setGLSurfaceView(glSurfaceView, true);
        
    }

    /**
     * Adds no behaviour; filter handling is left to the superclass.
     */
    @Override
    public void setFilter(GPUImageFilter filter) {
        super.setFilter(filter);
    }
}
