package com.cyranex.android.photo.event;

/**
 * Holder for gallery event types; it declares no members of its own.
 */
public class GalleryEvents {

    /**
     * Marker event with no payload; posting it makes the gallery fragments reload.
     */
    public static class GalleryDataEvent {
    }
}
