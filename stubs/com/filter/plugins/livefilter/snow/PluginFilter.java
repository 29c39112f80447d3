// Stand-in for the Snow filter plugin (com.filter.plugins.livefilter.snow), outside code
// loaded from its archive: draws the image unchanged and keeps intensity and speed.
package com.filter.plugins.livefilter.snow;

import android.content.Context;
import android.content.res.Resources;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.ILiveFilter;

public class PluginFilter extends GPUImageFilter implements ILiveFilter {
    private int liveSpeed = 50;

    public PluginFilter(Context context, Resources resources) {
    }

    @Override
    public boolean isSupportIntensity() {
        return true;
    }

    @Override
    public int getLiveSpeed() {
        return liveSpeed;
    }

    @Override
    public void setLiveSpeed(int speed) {
        liveSpeed = speed;
    }
}
