package com.miritix.camera.android.filter.gl;

import android.content.Context;

import com.miritix.camera.android.filter.render.GlFilterRenderer;

/**
 * The name the filter engine's callers use for GlFilterRenderer. BaseRenderer and ScaleType are
 * GlFilterRenderer's, inherited.
 */
public abstract class GLController extends GlFilterRenderer<GlFilterRenderer.BaseRenderer> {
    /**
     * keepAspect is passed unchanged to GlFilterRenderer; this class adds nothing of its own.
     */
    public GLController(Context context, boolean keepAspect) {
        super(context, keepAspect);
    }
}
