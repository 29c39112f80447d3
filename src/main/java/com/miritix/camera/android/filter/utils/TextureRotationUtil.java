package com.miritix.camera.android.filter.utils;

/**
 * Texture coordinates for the corners of CUBE_VERTICES (bottom-left, bottom-right, top-left,
 * top-right). Texture y 0 is the bitmap's first row, its top.
 */
public class TextureRotationUtil {
    public static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] TEXTURE_ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    private static final float[] TEXTURE_ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    private static final float[] TEXTURE_ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    /** A new array: the coordinates for rotation, then mirrored in x and/or y. */
    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotated;
        // A null rotation throws here, as any switch on a null enum does.
        switch (rotation) {
            case ROTATION_90:
                rotated = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                rotated = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                rotated = TEXTURE_ROTATED_270;
                break;
            default:
                rotated = TEXTURE_NO_ROTATION;
        }
        // Cloned so that flipping never changes the shared tables, one of which is public.
        float[] result = rotated.clone();
        for (int i = 0; i < result.length; i += 2) {
            if (flipHorizontal) {
                // Even indices are x and odd indices are y; mirroring maps t to 1 - t, so 0.25
                // becomes 0.75.
                result[i] = 1f - result[i];
            }
            if (flipVertical) {
                result[i + 1] = 1f - result[i + 1];
            }
        }
        return result;
    }
}
