/*
 * Checks the vertex and texture quads that ImageRenderer computes for a 1080x1920 surface under
 * fit-centre and centre-crop scaling.
 */
package com.miritix.camera.android.filter.render;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.image.ImageRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageRendererTest {

    @Test
    public void fitCenterLetterboxesOddWidthTrimmedImage() {
        ImageRenderer renderer = new ImageRenderer(new GPUImageFilter());
        renderer.setScaleType(GlFilterRenderer.ScaleType.FIT_CENTER);
        renderer.loadBitmap(Bitmap.createBitmap(1001, 500, Bitmap.Config.ARGB_8888), false);
        renderer.onSurfaceChanged(null, 1080, 1920);
        // 1000x500 fits 1080 wide: 540 high, rows 690..1230 of 1920.
        float[] letterbox = {-1, -0.28125f, 1, -0.28125f, -1, 0.28125f, 1, 0.28125f};
        assertArrayEquals(letterbox, quad(renderer), 1e-6f);
        // The queued upload trims the column again and refits.
        renderer.onDrawFrame(null);
        assertArrayEquals(letterbox, quad(renderer), 1e-6f);
    }

    @Test
    public void centerCropCutsTheWideImageSides() {
        // No scale type is set, so this checks the renderer's default, which crops.
        ImageRenderer renderer = new ImageRenderer(new GPUImageFilter());
        renderer.loadBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), false);
        renderer.onSurfaceChanged(null, 1080, 1920);
        // 1000x500 scaled to 1920 high is 3840 wide; the middle 1080 columns are kept.
        float[] texture = new float[8];
        renderer.textureBuffer.get(texture).position(0);
        // 1080/3840 = 0.28125 of the width is kept, leaving (1 - 0.28125)/2 = 0.359375 on each
        // side; t runs from 1 down to 0.
        assertArrayEquals(new float[]{0.359375f, 1, 0.640625f, 1, 0.359375f, 0, 0.640625f, 0}, texture, 1e-6f);
    }

    private static float[] quad(ImageRenderer renderer) {
        float[] quad = new float[8];
        // get advances the shared buffer, so its position is reset to 0 for the renderer's own
        // later reads.
        renderer.cubeBuffer.get(quad).position(0);
        return quad;
    }
}
