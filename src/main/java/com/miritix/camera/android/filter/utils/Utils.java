package com.miritix.camera.android.filter.utils;

import android.graphics.RectF;

public class Utils {
    /** Corner orders: A bottom-left, B bottom-right, C top-right, D top-left. */
    public enum VERTEX_MODE {
        /** The order of CUBE_VERTICES, a triangle strip. */
        ABDC
    }

    /**
     * The pixel rectangle rect of a width x height surface (y down) as clip-space x,y corners.
     * Example: 0,690,1080,1230 in 1080x1920 gives x -1..1 and y -0.28125..0.28125.
     */
    public static float[] getStandardVertex(RectF rect, int width, int height, VERTEX_MODE mode) {
        // Maps 0..width to -1..1; y is inverted because clip space points up while pixels point
        // down.
        float left = rect.left * 2f / width - 1f;
        float right = rect.right * 2f / width - 1f;
        float top = 1f - rect.top * 2f / height;
        float bottom = 1f - rect.bottom * 2f / height;
        // ABDC order: bottom-left, bottom-right, top-left, top-right, matching CUBE_VERTICES.
        return new float[]{left, bottom, right, bottom, left, top, right, top};
    }
}
