/*
 * Tests of the gallery's grouping and type rules. Photos with chosen local times are grouped into
 * day albums, and the album adapter flattens those albums into grid rows. A path's extension
 * decides its media type.
 */
package com.cyranex.android.photo.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyranex.android.GalleryActivity.GalleryPagerAdapter.AlbumSectionAdapter;
import com.cyranex.android.bean.AllBean.Album;
import com.cyranex.android.bean.AllBean.GalleryPhotoBean;
import com.cyranex.android.livewallpaper.WallpaperActivity;
import com.cyranex.android.utils.AllUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GalleryRulesTest {

    /** Photos named by path, each "path day hour:minute" of March 2020, grouped by the app. */
    private static ArrayList<Album> group(String... photos) {
        ArrayList<GalleryPhotoBean> list = new ArrayList<>();
        for (String spec : photos) {
            // Splitting on space or colon turns "a 1 0:00" into path a, day 1, hour 0, minute 00.
            String[] f = spec.split("[ :]");
            Calendar date = Calendar.getInstance();
            date.set(2020, Calendar.MARCH, Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), 0);
            GalleryPhotoBean photo = new GalleryPhotoBean();
            photo.setPath(f[0]);
            photo.setDate(date.getTimeInMillis());
            list.add(photo);
        }
        return AllUtils.GroupUtils.groupPhotos(RuntimeEnvironment.getApplication(), list);
    }

    private static String describe(Album album) {
        StringBuilder text = new StringBuilder(album.getName());
        for (GalleryPhotoBean photo : album.getPhotos()) {
            text.append(' ').append(photo.getPath());
        }
        return text.toString();
    }

    @Test
    public void groupsByLocalDayNewestFirst() {
        // The default zone is JVM-wide, so it is saved here and restored in finally for later
        // tests.
        TimeZone zone = TimeZone.getDefault();
        // Away from UTC, so that days counted in UTC would split a local day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // In New York (UTC-5 in early March 2020), c at Mar 1 23:59 is Mar 2 04:59 UTC and b
            // is Mar 3 UTC, so days counted in UTC would give three albums, not two. Within a day
            // the photos keep their input order: b before d, a before c.
            ArrayList<Album> albums = group("a 1 0:00", "b 2 23:59", "c 1 23:59", "d 2 0:00");
            assertEquals(Arrays.asList("Mar 2, 2020 b d", "Mar 1, 2020 a c"),
                    Arrays.asList(describe(albums.get(0)), describe(albums.get(1))));
            assertEquals(2, albums.size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Each row of the 4-column grid: a full-width header's title, or the photo its tap opens. */
    @Test
    public void sectionsFlattenToHeadersAndTheirPhotos() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Three photos on Mar 2 and two on Mar 1 give two albums, so seven rows: a header and its
        // photos for each day.
        AlbumSectionAdapter adapter = new AlbumSectionAdapter(
                group("a 2 9:00", "b 2 8:00", "c 2 7:00", "d 1 9:00", "e 1 8:00"), activity);
        RecyclerView grid = new RecyclerView(activity);
        GridLayoutManager layout = new GridLayoutManager(activity, 4);
        grid.setLayoutManager(layout);
        grid.setAdapter(adapter);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each holder is created for its row's view type, as the grid itself would, and then
            // bound by position.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            // Span size 4 fills the row for a header; a photo takes 1 of the 4 columns.
            rows.append(layout.getSpanSizeLookup().getSpanSize(i));
            if (holder.itemView instanceof TextView) {
                rows.append('[').append(((TextView) holder.itemView).getText()).append(']');
            } else {
                // Clicking a photo cell starts an activity whose extra carries that cell's photo,
                // which checks the mapping from position to photo.
                holder.itemView.performClick();
                GalleryPhotoBean opened = shadowOf(activity).getNextStartedActivity()
                        .getParcelableExtra(WallpaperActivity.EXTRA_PHOTO_BEAN);
                rows.append(opened.getPath());
            }
        }
        assertEquals("4[Mar 2, 2020]1a1b1c4[Mar 1, 2020]1d1e", rows.toString());
        adapter.setSections(new ArrayList<Album>());
        assertEquals(0, adapter.getItemCount());
    }

    /** Still images (1), then gif (3), then video (2), by the extension in any case; else 0. */
    @Test
    public void mediaTypeByExtension() {
        assertEquals(1, GalleryPhotoBean.MediaTypes.resolveType("/a/b.JPG"));
        // Only the file name's own extension counts, so the .mp4 folder does not make this a
        // video.
        assertEquals(3, GalleryPhotoBean.MediaTypes.resolveType("/a.mp4/b.gif"));
        assertEquals(2, GalleryPhotoBean.MediaTypes.resolveType("/a/b.Mp4"));
        // The only dot is in the folder name, so the file has no extension and gets 0.
        assertEquals(0, GalleryPhotoBean.MediaTypes.resolveType("/a.png/b"));
    }
}
