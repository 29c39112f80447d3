package com.miritix.camera.android.filter.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter made of several filters; a filter that must outlive the group is removed first.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    /**
     * Drops only the first equal entry; a filter not in the group is ignored.
     */
    protected final List<GPUImageFilter> filters = new ArrayList<>();

    public void removeFilter(GPUImageFilter filter) {
        filters.remove(filter);
    }
}
