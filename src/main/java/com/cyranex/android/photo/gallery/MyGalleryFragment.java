/*
 * Shows, in a four-column grid split into sections, the photos found in the directory named by
 * AllUtils.Constants.MY_GALLERY_DIR, and shows an empty layout when there are none. Loading starts
 * in the constructor, before the views exist. onViewCreated builds the adapter from whatever
 * groups holds at that moment, and onPostExecute pushes results only once the adapter exists. A
 * GalleryDataEvent repeats the load, and a loaded ad is put into the ad container.
 */
package com.cyranex.android.photo.gallery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyranex.android.AdManager;
import com.cyranex.android.GalleryActivity;
import com.cyranex.android.R;
import com.cyranex.android.base.BaseFragments;
import com.cyranex.android.bean.AllBean;
import com.cyranex.android.photo.event.GalleryEvents;
import com.cyranex.android.utils.AllUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class MyGalleryFragment extends BaseFragments.BaseFragment {

    private GalleryActivity.GalleryPagerAdapter.AlbumSectionAdapter adapter;
    private ArrayList<AllBean.GalleryPhotoBean> photos = new ArrayList<>();
    private ArrayList<AllBean.Album> groups = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private FrameLayout adLayout;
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

    public MyGalleryFragment() {
        init();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.my_gallery_fragment_layout;
    }

    @Override
    public void onViewCreated(View view) {
        recyclerView = view.findViewById(R.id.mygallery_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 4));
        adLayout = view.findViewById(R.id.ad_layout);
        AdManager.getInstance().loadAd(adListener);
        emptyLayout = view.findViewById(R.id.no_photos_layout);
        // The adapter is created after emptyLayout is found. So when onPostExecute sees a non-null
        // adapter, emptyLayout is also set, and updateEmptyView can use it without a null check.
        adapter = new GalleryActivity.GalleryPagerAdapter.AlbumSectionAdapter(groups, getHostContext());
        recyclerView.setAdapter(adapter);
        // The photos may have loaded before the views existed.
        updateEmptyView();

    }


    private void init() {
        loadGroups();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadGroups() {

        new AllUtils.AsyncTask<Void, Void, ArrayList<AllBean.Album>>() {
            @Override
            protected ArrayList<AllBean.Album> doInBackground(Void... params) {
                // Both fields are replaced with new lists here, off the main thread. The adapter
                // built earlier keeps the list it was given until setSections hands it the new
                // one.
                photos = AllUtils.MediaUtils.loadPhotos(getHostContext(), AllUtils.Constants.MY_GALLERY_DIR);
                groups = AllUtils.GroupUtils.groupPhotos(getHostContext(), photos);
                return groups;
            }

            @Override
            protected void onPostExecute(ArrayList<AllBean.Album> groups) {
                super.onPostExecute(groups);
                if (adapter != null) {
                    // Passes the field, which holds the same list this task returned.
                    adapter.setSections(MyGalleryFragment.this.groups);
                    updateEmptyView();
                }
            }
        }.execute();

    }

    private void updateEmptyView() {
        // Emptiness is judged on the photo list rather than on the groups; a null list hides the
        // empty layout.
        if (photos != null && photos.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refleshDataEvent(GalleryEvents.GalleryDataEvent event) {
        if (getHostContext() != null) {
            loadGroups();
        }

    }
}
