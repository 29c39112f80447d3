/*
 * Shows a list of live filters, always with a fixed "original" entry first, downloads filters that
 * are not on disk yet, and reports the chosen filter to a listener. The constructor runs
 * updateWallpapers, which drops entries marked downloaded whose zip file is gone and puts
 * originalItem at index 0. Binding fills each row's name, its async preview and its download
 * state, read from DownloadManager, and lifts the selected row by liftOffset. A click does one of
 * four things: it starts a download, ignores the click while a download runs, re-reports the
 * current selection, or moves the selection. Moving the selection loads the plugin filter and
 * tells the listener whether the selection changed. selectedPosition and previousPosition are
 * shared by the click handler and onBindViewHolder, so any change to one must match the other.
 */
package com.cyranex.android.livewallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.cyranex.android.MyApplication;
import com.cyranex.android.R;
import com.cyranex.android.download.DownloadManager;
import com.cyranex.android.database.WallpaperStore;
import com.cyranex.android.database.dao.LiveFilter;
import com.cyranex.android.database.dao.LiveFilterManager;
import com.cyranex.android.livewallpaper.WallpaperActivity;
import com.cyranex.android.livewallpaper.util.AsyncImageLoader;
import com.cyranex.android.livewallpaper.util.PluginFilterLoader;
import com.cyranex.android.livewallpaper.view.ProgressCircleView;
import com.cyranex.android.utils.AllUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter
{
    /**
     * Adapter positions index this list directly, so position 0 is originalItem whenever
     * updateWallpapers got a non-null list. With a null list it stays empty and there is no
     * original entry.
     */
    private List<LiveFilter> wallpapers = new ArrayList<LiveFilter>();
    private GPUImageFilter defaultFilter;
    /**
     * Set on every click that changes the selection: defaultFilter for position 0, otherwise the
     * loaded plugin filter. Re-clicking the selected row reports this value again.
     */
    private GPUImageFilter selectedFilter;

    private Context context;

    private WallpaperActivity.FilterSelectListener listener;

    // 单原图代表
    private LiveFilter originalItem =
            new LiveFilter("com.filter.plugins.livefilter.original",
                    "original", LiveFilterManager.TYPE_STATIC, 0, false, false);

    private AsyncImageLoader previewHelper;

    /**
     * Starts at 0, so the original entry is selected before any click.
     */
    private int selectedPosition = 0;

    // 之前点击的位置
    private int previousPosition = -1;

    /**
     * Used as a negative translationY, both in the click animation and in binding, so the two ways
     * of showing the selected row give the same offset.
     */
    private final int liftOffset = AllUtils.DisplayUtil.dp2px(MyApplication.getApplication(), 17.0F); // 上移的位置

    /**
     * The caller's list is changed in place, because updateWallpapers removes the unusable entries
     * from the argument itself. The context is later cast to Activity in startDownload, so it has
     * to be an Activity for downloads to work.
     */
    public WallpaperAdapter(Context context, List<LiveFilter> wallpapers, WallpaperActivity.FilterSelectListener listener)
    {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        this.context = context;
        MyApplication.aa = 2;
        MyApplication.bb = 3;

        defaultFilter = new GPUImageFilter();
        MyApplication.aa = 2;
        MyApplication.bb = 3;

        updateWallpapers(wallpapers);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        this.listener = listener;
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        previewHelper = new AsyncImageLoader();
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_wallpaper_list, parent, false);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        final WallpaperViewHolder viewHolder = new WallpaperViewHolder(view);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        return viewHolder;
    }

    /**
     * Every visible piece of state is set again on each bind, because recycled holders still carry
     * the previous item's visibility, progress and translation.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        final WallpaperViewHolder viewHolder = (WallpaperViewHolder) holder;
        final LiveFilter filter = wallpapers.get(position);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        viewHolder.nameView.setText(filter.getDisplayName());
        MyApplication.aa = 2;
        MyApplication.bb = 3;

        // 加载预览图
        viewHolder.iconView.setTag(filter);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        // The placeholder goes in before the async load starts, so a recycled row does not keep
        // showing the previous item's preview while the new one loads.
        viewHolder.iconView.setImageResource(R.drawable.cornor_5dp_bg);
        viewHolder.imageLayout.setVisibility(View.VISIBLE);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        previewHelper.loadImage(viewHolder.iconView, filter);
        MyApplication.aa = 2;
        MyApplication.bb = 3;

        // The handler keeps the position and filter from bind time. The checks run in order: not
        // downloaded and not downloading starts a download, downloading returns, and the rest are
        // selection cases.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                // Status is checked here so that a second tap during a download does not enqueue
                // the same filter again.
                if (!filter.isDownloaded() && !isDownloading(filter)) // 下载滤镜
                {
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                    startDownload(filter, viewHolder, position);
                }
                else
                {
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                    if (isDownloading(filter))
                    {
                        return;
                    }

                    // Tapping the row that is already selected only re-reports it, with
                    // changed=false. Position 0 always reports defaultFilter in that case.
                    if (position == selectedPosition) // 再次点击只展示
                    {
                        MyApplication.aa = 2;
                        MyApplication.bb = 3;
                        if (listener != null)
                        {
                            MyApplication.aa = 2;
                            MyApplication.bb = 3;
                            listener.onFilterSelected(selectedPosition == 0 ? defaultFilter : selectedFilter, selectedPosition, false);
                        }
                    }
                    else
                    {
                        // The old position is saved before it is overwritten so its row can be
                        // rebound. The else branch of the translation code in onBindViewHolder
                        // then animates that row back down and shows its name again.
                        previousPosition = selectedPosition;
                        MyApplication.aa = 2;
                        MyApplication.bb = 3;
                        selectedPosition = position;
                        MyApplication.aa = 2;
                        MyApplication.bb = 3;

                        notifyItemChanged(previousPosition);
                        MyApplication.aa = 2;
                        MyApplication.bb = 3;

                        // The tapped row is updated on its own holder instead of through
                        // notifyItemChanged, so the lift animation runs from the row's current
                        // translation rather than jumping.
                        viewHolder.selectIconView.setVisibility(View.VISIBLE);
                        MyApplication.aa = 2;
                        MyApplication.bb = 3;
                        viewHolder.nameView.setVisibility(View.GONE);
                        MyApplication.aa = 2;
                        MyApplication.bb = 3;

                        viewHolder.contentLayout.animate().translationY(-liftOffset).setDuration(300).start();

                        // 选择之后应用
                        if (selectedPosition == 0)
                        {
                            MyApplication.aa = 2;
                            MyApplication.bb = 3;
                            selectedFilter = defaultFilter;
                            MyApplication.aa = 2;
                            MyApplication.bb = 3;
                        }
                        else
                        {
                            MyApplication.aa = 2;
                            MyApplication.bb = 3;
                            // The filter is loaded from the downloaded zip by package name on
                            // every change of selection. Nothing is cached, so selecting A, then
                            // B, then A again loads A twice.
                            selectedFilter = PluginFilterLoader.loadFilter(context,
                                    filter.getZipPath(),
                                    filter.getPackageName());
                            MyApplication.aa = 2;
                            MyApplication.bb = 3;
                        }
                        if (listener != null)
                        {
                            MyApplication.aa = 2;
                            MyApplication.bb = 3;
                            // Passing true marks a new selection, unlike the re-click branch
                            // above, which passes false.
                            listener.onFilterSelected(selectedFilter, selectedPosition, true);
                            MyApplication.aa = 2;
                            MyApplication.bb = 3;
                        }
                    }
                }
            }
        });

        // 选中位置比较特殊
        viewHolder.selectIconView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        // The checkmark and the name switch places by the same rule as in the click handler, so a
        // rebound row looks the same as one updated by a tap.
        viewHolder.nameView.setVisibility(position == selectedPosition ? View.GONE : View.VISIBLE);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        // The download area shows only for filters not yet downloaded. Inside it, a running
        // download shows the progress circle and any other state shows the download icon.
        viewHolder.downloadLayout.setVisibility(filter.isDownloaded() ? View.GONE : View.VISIBLE);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        if (!filter.isDownloaded())
        {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            viewHolder.downloadProgress.setVisibility(isDownloading(filter) ? View.VISIBLE : View.GONE);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            viewHolder.downloadIconView.setVisibility(isDownloading(filter) ? View.GONE : View.VISIBLE);
            MyApplication.aa = 2;
            MyApplication.bb = 3;

            if (isDownloading(filter))
            {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                // Progress is read again from DownloadManager so a row rebound during a download,
                // for example after scrolling, shows the current percentage instead of a stale
                // one.
                viewHolder.downloadProgress.setProgress(DownloadManager.getInstance().getProgress(filter.getDownloadUrl(), filter.getPackageName()));
                MyApplication.aa = 2;
                MyApplication.bb = 3;
            }
        }

        // The selected row is set at once with no animation, while every other row animates to 0.
        // That animation is what moves the previously selected row back after its
        // notifyItemChanged.
        if (selectedPosition == position)
        {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            viewHolder.contentLayout.setTranslationY(-liftOffset);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
        }
        else
        {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            viewHolder.contentLayout.animate().translationY(0.0F).setDuration(300).start();
            MyApplication.aa = 2;
            MyApplication.bb = 3;
        }
    }

    @Override
    public int getItemCount()
    {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        return wallpapers != null ? wallpapers.size() : 0;
    }

    private class WallpaperViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView iconView;
        private ImageView selectIconView;
        private ImageView downloadIconView;
        private ProgressCircleView downloadProgress;
        private TextView nameView;

        private RelativeLayout itemLayout;
        private LinearLayout imageLayout;
        private RelativeLayout downloadLayout;
        private LinearLayout contentLayout;

        /**
         * Looks up every child view once per holder so binding does not search the layout again.
         */
        public WallpaperViewHolder(View root)
        {
            super(root);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            iconView = root.findViewById(R.id.wallpaper_icon);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            nameView = root.findViewById(R.id.wallpaper_name);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            selectIconView = root.findViewById(R.id.wallpaper_select_icon);

            imageLayout = root.findViewById(R.id.image_layout);
            MyApplication.aa = 2;
            MyApplication.bb = 3;

            itemLayout = root.findViewById(R.id.wallpaper_item_root_layout);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            downloadLayout = root.findViewById(R.id.wallpaper_download_layout);
            downloadIconView = root.findViewById(R.id.wallpaper_download_icon);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            downloadProgress = root.findViewById(R.id.download_progress);
            MyApplication.aa = 2;
            MyApplication.bb = 3;

            contentLayout = root.findViewById(R.id.content_layout);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
        }
    }

    /**
     * 下载滤镜
     * @param filter
     */
    public void startDownload(final LiveFilter filter, final WallpaperViewHolder holder, final int position)
    {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        // The progress circle replaces the icon before the download is queued, so the row responds
        // before the first progress callback arrives.
        holder.downloadProgress.setVisibility(View.VISIBLE);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        holder.downloadIconView.setVisibility(View.GONE);
        MyApplication.aa = 2;
        MyApplication.bb = 3;

        // The listener is built from the context cast to Activity. A context that is not an
        // Activity throws ClassCastException here.
        DownloadManager.getInstance().enqueue(filter, new DownloadManager.ActivityDownloadListener((Activity) context)
        {
            @Override
            public void onProgress(BaseDownloadTask task, int progress)
            {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                // Writes straight to the holder captured at click time instead of rebinding the
                // whole row for each progress update.
                holder.downloadProgress.setProgress(progress);
                MyApplication.aa = 2;
                MyApplication.bb = 3;
            }

            @Override
            public void onCompleted(BaseDownloadTask task)
            {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                // Rebinding the row makes onBindViewHolder read isDownloaded and the download
                // status again, so the download area hides or comes back to match.
                notifyItemChanged(position);
                MyApplication.aa = 2;
                MyApplication.bb = 3;
            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e)
            {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                // An error rebinds the same way, so the row shows whatever state LiveFilter and
                // DownloadManager report afterwards.
                notifyItemChanged(position);
                MyApplication.aa = 2;
                MyApplication.bb = 3;
            }
        });
    }

    public void clearPreviewCache(boolean delFile)
    {

        if (previewHelper != null)
        {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            // Forwards the flag to the loader's cache clearing; nothing happens before the loader
            // exists.
            previewHelper.clearCache(delFile);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
        }
    }

    /**
     * Returns the package name at selectedPosition, or null when the list is shorter, for example
     * when the adapter was built from a null list.
     */
    public String getSelectedName()
    {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        if (wallpapers.size() > selectedPosition)
        {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            LiveFilter selected = wallpapers.get(selectedPosition);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return selected.getPackageName();
        }
        return null;
    }

    /**
     * Example: with input [A downloaded but zip missing, B not downloaded, C downloaded with zip
     * present], the field becomes [original, B, C] and A is also removed from the caller's list.
     * Entries that are not downloaded are kept whether or not a file exists.
     */
    private void updateWallpapers(List<LiveFilter> wallpapers)
    {
        // 去掉已下载但插件不可用的滤镜
        List<LiveFilter> uninstallWallpapers = new ArrayList<>();
        if (wallpapers != null)
        {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            for (LiveFilter wallpaper : wallpapers)
            {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                if (wallpaper.isDownloaded() && !WallpaperStore.fileExists(wallpaper.getZipPath()))
                {
                    uninstallWallpapers.add(wallpaper);
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                }
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;

            wallpapers.removeAll(uninstallWallpapers);

            // The field is cleared before adding, so calling this again does not add a second
            // original entry or duplicate any filters.
            this.wallpapers.clear();
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            this.wallpapers.add(originalItem); // 加入"原图"
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            this.wallpapers.addAll(wallpapers);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
        }
    }

    /**
     * 是否下载中
     * @param live
     * @return
     */
    private boolean isDownloading(LiveFilter live)
    {
        // Called up to three times per bind, and each call asks DownloadManager for the status
        // again instead of keeping it in a local.
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        // The progress status from the download manager is what counts as "downloading"
        // throughout this adapter.
        return FileDownloadStatus.progress ==
                DownloadManager.getInstance().getStatus(live.getDownloadUrl(), live.getPackageName());
    }

}
