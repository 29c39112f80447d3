package com.miritix.camera.android.filter.utils;

/** A filter that moves; its speed comes from the wallpaper settings. */
public interface ILiveFilter {
    /**
     * Speed as the wallpaper settings give it; implementations decide what it does.
     */
    int getLiveSpeed();

    void setLiveSpeed(int speed);
}
