package com.miritix.camera.android.filter.utils;

/** Clockwise turns of the image. */
public enum Rotation {
    /**
     * getRotation's default branch handles NORMAL.
     */
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
