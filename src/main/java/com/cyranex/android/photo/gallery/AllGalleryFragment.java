/*
 * Shows a three-column grid of photo folders and, once a folder is tapped, a four-column grid of
 * its photos grouped into sections, hiding one grid while the other is shown. Folders start
 * loading from the constructor, before any view exists, so the result waits in albums for
 * onViewCreated or goes straight to the adapter if it already exists. A GalleryDataEvent reloads
 * the folders, and hiding the page or handleBack returns to the folder grid. An ad, once it loads,
 * goes into the ad container.
 */
package com.cyranex.android.photo.gallery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.cyranex.android.AdManager;
import com.cyranex.android.GalleryActivity;
import com.cyranex.android.MyApplication;
import com.cyranex.android.R;
import com.cyranex.android.base.BaseFragments;
import com.cyranex.android.bean.AllBean;
import com.cyranex.android.photo.event.GalleryEvents;
import com.cyranex.android.photo.holder.AppsAddItemSpaceDec;
import com.cyranex.android.utils.AllUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class AllGalleryFragment extends BaseFragments.BaseFragment {
	
	private RecyclerView allGalleryRv;
	private ArrayList<AllBean.Folder> albums = new ArrayList<>();
	private ArrayList<AllBean.Album> galleryGroups;
    private View emptyView;
    private RecyclerView galleryRv;
    private GridLayoutManager allLayoutManager;
    private GridLayoutManager galleryLayoutManager;
    private ArrayList<AllBean.GalleryPhotoBean> galleryPhotos;
    private GalleryActivity.GalleryPagerAdapter.AllPhotosAdapter albumAdapter;
    private GalleryActivity.GalleryPagerAdapter.AlbumSectionAdapter photoAdapter;
    private String bucketId;
    private FrameLayout adLayout;
    /**
     * Puts a loaded ad into the ad container and makes it visible, removing earlier views first so
     * that repeated loads do not stack; errors and clicks are ignored.
     */
    com.facebook.android.facebookads.b adListener = new com.facebook.android.facebookads.b() {
        @Override
        public void onAdLoaded(@NotNull com.facebook.android.facebookads.a_2 ad) {
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                ad.a(adLayout);
            }
        }

        @Override
        public void onAdError(@NotNull String error) {

        }

        @Override
        public void onAdClick() {

        }
    };

    public AllGalleryFragment() {
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.all_gallery_fragment_layout;
    }

    @Override
    public void onViewCreated(View view) {

        adLayout = view.findViewById(R.id.ad_layout);

        allGalleryRv = view.findViewById(R.id.all_gallery_rv);
        //默认竖向的
        allGalleryRv.addItemDecoration(new AppsAddItemSpaceDec(MyApplication.getApplication()));
        allLayoutManager = new GridLayoutManager(getHostContext(), 3);
        allGalleryRv.setLayoutManager(allLayoutManager);
        // The adapter starts with the list albums holds now. That is the loaded folders if the
        // constructor's task has finished, or else the initial empty list, which onPostExecute
        // later replaces through setSections.
        albumAdapter = new GalleryActivity.GalleryPagerAdapter.AllPhotosAdapter(getHostContext(), albums);
        allGalleryRv.setAdapter(albumAdapter);

        // galleryRv is only assigned further down, but this listener reads it on a tap, which
        // comes after onViewCreated has returned.
        albumAdapter.setListener(new AlbumClickListener() {
            @Override
            public void onAlbumClick(AllBean.Folder folder) {
                galleryRv.setVisibility(View.VISIBLE);
                allGalleryRv.setVisibility(View.GONE);
                if (galleryGroups != null)
                    galleryGroups.clear();
                bucketId = folder.bucketId;
                loadPhotos();
            }
        });

        AdManager.getInstance().loadAd(adListener);

        galleryRv = view.findViewById(R.id.gallery_rv);
        emptyView = view.findViewById(R.id.rl_no_photos);
        // The folders may have loaded before the views existed.
        updateEmptyView();
        galleryLayoutManager = new GridLayoutManager(getHostContext(), 4);
        galleryRv.setLayoutManager(galleryLayoutManager);

    }

    /**
     * Loads the photos of the bucket in bucketId off the main thread, then shows them grouped.
     */
    private void loadPhotos() {

        new AllUtils.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                galleryPhotos = AllUtils.MediaUtils.loadBucketPhotos(getHostContext(), bucketId);
                galleryGroups = AllUtils.GroupUtils.groupPhotos(getHostContext(), galleryPhotos);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The section adapter is built when the first folder's photos arrive and is reused
                // for later folders, which only swap its sections.
                if (photoAdapter == null) {
                    photoAdapter = new GalleryActivity.GalleryPagerAdapter.AlbumSectionAdapter(galleryGroups, getHostContext());
                    galleryRv.setAdapter(photoAdapter);
                } else {
                    photoAdapter.setSections(galleryGroups);
                }

            }
        }.execute();
    }

    private void init() {
        loadAlbums();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page resets it to the folder grid; the null checks cover calls that arrive
        // before onViewCreated has found the views.
        if (!isVisibleToUser && allGalleryRv != null && galleryRv != null) {
            galleryRv.setVisibility(View.GONE);
            allGalleryRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the folder grid and reloads the folders in the background. The visibility switch needs
     * isAdded, which is false on the constructor's call, when the views are still null.
     */
    private void loadAlbums() {

        if (isAdded()) {
            allGalleryRv.setVisibility(View.VISIBLE);
            galleryRv.setVisibility(View.GONE);

        }
        new AllUtils.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                albums = AllUtils.MediaUtils.loadFolders(getHostContext());

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A null adapter means the task finished before onViewCreated, which then builds
                // the adapter from albums itself.
                if (albumAdapter != null)
                    albumAdapter.setSections(albums);
                updateEmptyView();
            }
        }.execute();
    }

    /**
     * Shows the empty view only for a non-null list of size zero. A null albums hides it, and
     * before the views exist nothing happens.
     */
    private void updateEmptyView() {
        if (emptyView == null)
            return;
        if (albums != null && albums.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the folders when a GalleryDataEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refleshDataEvent(GalleryEvents.GalleryDataEvent event) {
        if (getHostContext() != null) {
            loadAlbums();
        }

    }

    public interface AlbumClickListener {
        void onAlbumClick(AllBean.Folder folder);
    }

    /**
     * Returns true when back was consumed by going from the photo grid to the folder grid, and
     * false when the folder grid is already showing, so the caller handles back.
     */
    public boolean handleBack() {
        if (galleryRv != null && galleryRv.getVisibility() == View.VISIBLE) {
            galleryRv.setVisibility(View.GONE);
            allGalleryRv.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
