package com.miritix.camera.android.filter.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.gl.GLController;

/**
 * A GLController whose renderer comes from onCreateRenderer and whose view is handed in from
 * outside a layout, as a live wallpaper does.
 */
public abstract class FilterEngine extends GLController {
    public FilterEngine(Context context, boolean keepAspect) {
        super(context, keepAspect);
    }

    /**
     * Called by createRenderer each time the controller asks for a renderer.
     */
    public abstract BaseRenderer onCreateRenderer(Context context);

    @Override
    public BaseRenderer createRenderer(Context context) {
        // Subclasses supply the renderer only through onCreateRenderer; this override just
        // forwards to it.
        return onCreateRenderer(context);
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        setGLSurfaceView(surfaceView);
    }

    /**
     * The GL context is lost while paused, so the current filter is queued again and built anew
     * on the next frame.
     */
    public void pause() {
        setFilter(activeFilter, false);
    }

    /**
     * Back to a plain pass-through filter, before a new bitmap and filter are given.
     */
    public void reset() {
        // A new pass-through filter on each call, so nothing from the previous filter carries
        // over.
        setFilter(new GPUImageFilter(), false);
    }
}
