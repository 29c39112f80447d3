/*
 * Shows a two-page pager over the photo library: one page lists every image folder, the other the
 * app's own folder. onCreate builds both fragments, gives each this activity, and hands them with
 * their tab titles to GalleryPagerAdapter, which serves them by position. Back is offered first to
 * the all-folders fragment, which may consume it. The adapters nested in the pager adapter feed
 * the fragments' lists: AllPhotosAdapter shows folder cells and reports taps to a listener, and
 * AlbumSectionAdapter shows photos under album headers and opens WallpaperActivity for a tapped
 * photo.
 */
package com.cyranex.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyranex.android.base.BaseFragments;
import com.cyranex.android.bean.AllBean;
import com.cyranex.android.livewallpaper.WallpaperActivity;
import com.cyranex.android.photo.gallery.AllGalleryFragment;
import com.cyranex.android.photo.gallery.MyGalleryFragment;
import com.cyranex.android.photo.holder.AlbumViewHolder;

import java.util.ArrayList;

/**
 * Launcher: two pages, all photo folders and the app's own folder.
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * Kept as a field so onBackPressed can offer back to it; it is set in onCreate, so it is ready
     * before any back press reaches the activity.
     */
    private AllGalleryFragment allGalleryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        AdManager.getInstance().start(this, false, true);

        allGalleryFragment = new AllGalleryFragment();
        MyGalleryFragment myGalleryFragment = new MyGalleryFragment();
        // Both fragments get the activity before the pager attaches them, so it is there when
        // their pages are created.
        allGalleryFragment.setGalleryActivity(this);
        myGalleryFragment.setGalleryActivity(this);
        ViewPager pager = findViewById(R.id.gallery_pager);
        // Pages and titles are parallel arrays, where the title at index i names the page at index
        // i, so both need the same length.
        pager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager(),
                new Fragment[]{allGalleryFragment, myGalleryFragment},
                new String[]{getString(R.string.tab_all_gallery), getString(R.string.tab_my_gallery)}));
    }

    /**
     * Back first leaves a folder's photos for the folder list, then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        // handleBack returns true when it consumed the press, for example by leaving a folder's
        // photos; only when it returns false does the activity finish as usual.
        if (!allGalleryFragment.handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Serves a fixed set of fragments; the arrays are kept as given, so a later change to them by
     * the caller shows through.
     */
    public static class GalleryPagerAdapter extends FragmentPagerAdapter {

        private final Fragment[] pages;
        private final String[] titles;

        public GalleryPagerAdapter(FragmentManager fm, Fragment[] pages, String[] titles) {
            super(fm);
            this.pages = pages;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Folder cells; a tap hands the folder to the listener.
         */
        public static class AllPhotosAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

            private final Context context;
            /**
             * Only replaced as a whole, through setSections, and never edited in place here.
             */
            private ArrayList<AllBean.Folder> folders;
            private AllGalleryFragment.AlbumClickListener listener;

            public AllPhotosAdapter(Context context, ArrayList<AllBean.Folder> folders) {
                this.context = context;
                this.folders = folders;
            }

            /**
             * Needs to be set before the first tap, since onClick calls the listener without a
             * null check.
             */
            public void setListener(AllGalleryFragment.AlbumClickListener listener) {
                this.listener = listener;
            }

            public void setSections(ArrayList<AllBean.Folder> folders) {
                this.folders = folders;
                // Redraws every cell, because no finer change is known.
                notifyDataSetChanged();
            }

            @Override
            public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_folder, parent, false));
            }

            @Override
            public void onBindViewHolder(AlbumViewHolder holder, int position) {
                // Captured as final so a tap reports the folder bound here, not whatever sits at
                // that position by the time of the tap.
                final AllBean.Folder folder = folders.get(position);
                holder.bind(context, folder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAlbumClick(folder);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return folders.size();
            }
        }

        /**
         * Photos under one header per album; a tap on a photo opens it in the editor.
         */
        public static class AlbumSectionAdapter extends BaseFragments.BaseSectionAdapter<AlbumViewHolder.GroupViewHolder, AlbumViewHolder.PhotoViewHolder> {

            private final Context context;
            private ArrayList<AllBean.Album> sections;

            public AlbumSectionAdapter(ArrayList<AllBean.Album> sections, Context context) {
                this.sections = sections;
                this.context = context;
            }

            public void setSections(ArrayList<AllBean.Album> sections) {
                this.sections = sections;
                notifyDataSetChanged();
            }

            @Override
            public AlbumViewHolder.GroupViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
                return new AlbumViewHolder.GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_group, parent, false));
            }

            @Override
            public void onBindHeaderViewHolder(AlbumViewHolder.GroupViewHolder holder, int sectionIndex) {
                // The header gets its section index as well as its album.
                holder.bind(context, sectionIndex, sections.get(sectionIndex));
            }

            @Override
            public AlbumViewHolder.PhotoViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
                return new AlbumViewHolder.PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_photo, parent, false));
            }

            @Override
            public void onBindItemViewHolder(AlbumViewHolder.PhotoViewHolder holder, int sectionIndex, int itemIndex) {
                // Finds the photo by album, then by its index in that album; getSectionItemCount
                // sets the item range of each section.
                final AllBean.GalleryPhotoBean photo = sections.get(sectionIndex).getPhotos().get(itemIndex);
                holder.bind(context, photo);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the tapped photo from the adapter's context, tagged with the home
                        // gallery entrance constant.
                        WallpaperActivity.startWallPaperActivity(context, photo, WallpaperActivity.ENTRACE_HOME_GALLERY);
                    }
                });
            }

            @Override
            public int getSectionCount() {
                return sections.size();
            }

            @Override
            public int getSectionItemCount(int sectionIndex) {
                return sections.get(sectionIndex).getPhotos().size();
            }
        }
    }
}
