package com.cyranex.android.livewallpaper;

import com.miritix.camera.android.filter.gl.GLController;

/**
 * The one-time GL set-up of BaseRenderer.onSurfaceCreated, for renderers that do not call it.
 */
public class GlInitializer {
    /** Needs the GL context current. */
    public static void init() {
        // A static call, so no renderer instance is needed.
        GLController.BaseRenderer.loadMaxTextureSize();
    }
}
