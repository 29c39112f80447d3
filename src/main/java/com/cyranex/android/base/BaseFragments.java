/*
 * Defines three base types. BasePhotoBean holds a photo's Uri, size, date and path, with equality
 * and hash keyed on the Uri alone. BaseFragment inflates a layout chosen by a subclass, registers
 * with the default EventBus once its view exists and unregisters in onDestroy. BaseSectionAdapter
 * flattens sections into one RecyclerView list in which each section is a header row followed by
 * its items. getItemCount rebuilds the list of header positions, and the view-type, binding and
 * span lookups read that list, so they depend on getItemCount having run for the current data.
 */
package com.cyranex.android.base;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyranex.android.GalleryActivity;
import com.cyranex.android.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holder class only: its nested types are static and used on their own.
 */
public class BaseFragments {

    /**
     * The fields are public as well as having accessors, so code may set them either way.
     */
    public static abstract class BasePhotoBean {

        public Uri mUri;

        public int mHeight;

        public int mWidth;

        public long mDate;

        public String mPath;

        public Uri getUri() {
            return mUri;
        }

        public void setUri(Uri mUri) {
            this.mUri = mUri;
        }

        public int getHeight() {
            return mHeight;
        }

        public void setHeight(int mHeight) {
            this.mHeight = mHeight;
        }

        public int getWidth() {
            return mWidth;
        }

        public void setWidth(int mWidth) {
            this.mWidth = mWidth;
        }

        public long getDate() {
            return mDate;
        }

        public void setDate(long mDate) {
            this.mDate = mDate;
        }

        public String getPath() {
            return mPath;
        }

        public void setPath(String mPath) {
            this.mPath = mPath;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (!(o instanceof BasePhotoBean)) {
                return false;
            }

            BasePhotoBean other = (BasePhotoBean) o;

            // Equality rests on mUri alone, so two beans with the same Uri but different sizes or
            // paths are equal; a bean whose mUri is null never compares equal.
            return (mUri != null && mUri.equals(other.mUri));

        }

        @Override
        public int hashCode() {
            // Consistent with equals: beans with the same Uri share a hash, and every null Uri
            // hashes to 0.
            return mUri != null ? mUri.hashCode() : 0;
        }
    }

    /**
     * Inflates getLayoutId() and passes the root to onViewCreated(View) before returning it, so
     * views are set up before onViewCreated(View, Bundle).
     */
    public static abstract class BaseFragment extends Fragment {

        /**
         * Set from outside through setGalleryActivity; this class never reads the fragment's own
         * attached activity.
         */
        protected GalleryActivity galleryActivity;

        protected BaseFragment() {}

        /**
         * The layout resource inflated by onCreateView, asked for once per view creation.
         */
        protected abstract int getLayoutId();

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View root = inflater.inflate(getLayoutId(), container, false);
            // Because this runs first, a subclass does not receive events posted during
            // onViewCreated(View); registration comes later, in onViewCreated(View, Bundle).
            onViewCreated(root);
            return root;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // EventBus registration throws for a class with no @Subscribe methods, so every
            // subclass needs at least one. Unregistered in onDestroy, so a view rebuilt from the
            // back stack finds it registered already.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        // The application until an activity is handed in: loading starts in the constructors.
        public Context getHostContext() {
            return galleryActivity != null ? galleryActivity : MyApplication.getApplication();
        }

        public void setGalleryActivity(GalleryActivity galleryActivity) {
            this.galleryActivity = galleryActivity;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Events keep arriving between onDestroyView and this call, so subscriber methods may
            // run while the view is gone.
            EventBus.getDefault().unregister(this);
        }

        /**
         * Subclass hook for finding and wiring views in the freshly inflated root.
         */
        public abstract void onViewCreated(View root);
    }

    /**
     * C is the header holder type and S the item holder type; both are cast unchecked from the
     * generic holder in onBindViewHolder.
     */
    public static abstract class BaseSectionAdapter<C extends RecyclerView.ViewHolder, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * 记录section header的位置
         */
        private List<Integer> headerPositions = new ArrayList<>();

        public abstract C onCreateHeaderViewHolder(ViewGroup parent, int headerType);

        public abstract void onBindHeaderViewHolder(C holder, int sectionIndex);

        public abstract S onCreateItemViewHolder(ViewGroup parent, int itemType);

        public abstract void onBindItemViewHolder(S holder, int sectionIndex, int itemIndex);

        /**
         * Called from getItemCount on every call, together with getSectionItemCount for each
         * section.
         */
        public abstract int getSectionCount();

        public abstract int getSectionItemCount(int sectionIndex);

        /**
         * Linear scan of the header list; the result is correct only after getItemCount has
         * rebuilt that list for the current data.
         */
        public boolean isHeaderPosition(int position) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return headerPositions.contains(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 1 is the header view type from getItemViewType; any other value, including 0, builds
            // an item holder.
            if (viewType == 1) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                return onCreateHeaderViewHolder(parent, viewType);
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return onCreateItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            if (isHeaderPosition(position)) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                // getHeaderIndex turns the position into a section index: with headers at [0, 4],
                // position 4 binds section 1.
                onBindHeaderViewHolder((C) holder, getHeaderIndex(position));
                return;
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            int sectionIndex = getSectionForPosition(position);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            // Guards the header lookup below against an empty list.
            if (headerPositions.size() > 0) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                // Subtracts the header row: with headers at [0, 4], position 5 is in section 1 and
                // gives item 5 - 4 - 1 = 0.
                int itemIndex = position - headerPositions.get(sectionIndex) - 1;
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                onBindItemViewHolder((S) holder, sectionIndex, itemIndex);
            }
        }

        @Override
        public int getItemViewType(int position) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            if (isHeaderPosition(position)) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                return 1;
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return 0;
        }

        @Override
        public int getItemCount() {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            // Rebuilt on every call, which keeps the position lookups in step with the data; it
            // holds one entry per section, even for a section with no items.
            headerPositions.clear();
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            int sectionCount = getSectionCount();
            int count = 0;

            for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                // Each header after the first takes one row after the previous section's items;
                // the first header is counted by the + 1 at the end.
                if (sectionIndex != 0) {
                    count++;
                }
                headerPositions.add(count);
                count += getSectionItemCount(sectionIndex);
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            // Example: item counts [3, 2] give headers at [0, 4] and return 3 + 1 + 2 + 1 = 7 rows
            // (0 header, 1-3 items, 4 header, 5-6 items). No sections give 0.
            return headerPositions.size() != 0 ? count + 1 : 0;
        }

        private int getHeaderIndex(int position) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            // indexOf yields the section number because headers are stored in section order; only
            // header positions reach here, so it does not return -1 on this path.
            return headerPositions.size() > 0 ? headerPositions.indexOf(position) : 0;
        }

        private int getSectionForPosition(int position) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            /** 简单做法可以使用 for 循环遍历 */
            for (int index = 0; index < headerPositions.size(); index++) {
                // The first header past the position ends the search, and the section is the one
                // before it: with headers [0, 4], position 2 stops at 4 and returns 0.
                if (headerPositions.get(index) > position) {
                    return index - 1;
                }
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            // Positions after the last header belong to the last section; an empty list returns
            // -1.
            return headerPositions.size() - 1;
        }

        /**
         * 处理 GridLayoutManager 情况下 Section Header 占一行
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only a grid manager already set when the adapter is attached gets this lookup; one
            // set later keeps its own.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        MyApplication.aa = 2;
                        MyApplication.bb = 3;
                        if (getItemViewType(position) == 1) {
                            // Headers span every column and items take one: with 3 spans, a
                            // section of 4 items fills a row of 3 and a row of 1 under its header.
                            return gridLayoutManager.getSpanCount();
                        }
                        return 1;
                    }
                });
            }
        }

        /**
         * 处理 StaggeredGridLayoutManager 情况下 Section Header 占一行
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // Staggered layouts have no span lookup, so full span is set on each header view's own
            // params every time it is attached.
            if (isHeaderPosition(holder.getLayoutPosition())) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                // Params from other layout managers are left untouched, so this does nothing
                // outside staggered grids.
                if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                    StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                    p.setFullSpan(true);
                }
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;
        }
    }
}
