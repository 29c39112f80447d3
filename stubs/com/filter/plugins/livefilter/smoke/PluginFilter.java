// Stand-in for the Smoke filter plugin (com.filter.plugins.livefilter.smoke), outside code loaded from
// its archive: the same plain live filter as the Snow stand-in.
package com.filter.plugins.livefilter.smoke;

import android.content.Context;
import android.content.res.Resources;

public class PluginFilter extends com.filter.plugins.livefilter.snow.PluginFilter {
    public PluginFilter(Context context, Resources resources) {
        super(context, resources);
    }
}
