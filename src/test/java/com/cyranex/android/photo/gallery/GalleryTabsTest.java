/*
 * Robolectric tests of the gallery launcher's two tabs against real files. Helpers write dated
 * one-colour PNGs, register MediaStoreProvider under the media authority and start the activity on
 * a tab. The all-photos tab lists folders, opens one into photos grouped by day and leaves on the
 * second back press. It also reloads after a data event once its view is rebuilt. The own tab
 * lists only the app's folder, and both tabs show an empty layout when nothing qualifies.
 */
package com.cyranex.android.photo.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyranex.android.GalleryActivity;
import com.cyranex.android.R;
import com.cyranex.android.TestMyApplication;
import com.cyranex.android.bean.AllBean;
import com.cyranex.android.livewallpaper.WallpaperActivity;
import com.cyranex.android.media.MediaStoreProvider;
import com.cyranex.android.photo.event.GalleryEvents;
import com.cyranex.android.utils.AllUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTabsTest {

    /** Writes a PNG of one colour into dir, dated at noon of the given day of March 2020. */
    private static File photo(String dir, String name, int color, int day) throws Exception {
        File file = new File(dir, name);
        // mkdirs makes the folder if needed; the picture is a single colour so thumbnails can be
        // told apart by one pixel.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Calendar date = Calendar.getInstance();
        date.set(2020, Calendar.MARCH, day, 12, 0, 0);
        // The modified time serves as the photo's date, because the provider reports it as the
        // date taken.
        file.setLastModified(date.getTimeInMillis());
        return file;
    }

    /** Starts the launcher over the MediaStore stand-in and returns the view of tab index. */
    private static View startOnTab(int index) {
        // Registered before the activity is set up, so the activity's first query finds it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        GalleryActivity activity = Robolectric.setupActivity(GalleryActivity.class);
        TestMyApplication.settle();
        ViewPager pager = activity.findViewById(R.id.gallery_pager);
        // Relies on the pager adapter's getItem returning the attached fragment, since its view
        // must already exist.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 means the row itself is the text view, as for date headers.
        return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
    }

    /** Centre colour of a folder cell's thumbnail, once Glide has set it. */
    private static int thumbnailColor(RecyclerView list, int position) throws Exception {
        ImageView view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_gall);
        // Glide sets the image asynchronously. The loop polls up to 100 times at 50 ms, about five
        // seconds, idling the main looper so the result can arrive. A drawable that is still not a
        // BitmapDrawable then fails the cast below.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void allTabOpensFolderToPhotosByDateAndBackLeaves() throws Exception {
        String camera = TestMyApplication.SDCARD + "/DCIM/Camera";
        // Camera gets green a (Mar 1) and red b (Mar 2), Pictures gets blue c (Mar 3). Pictures is
        // the newer folder, and Camera's thumbnail must be red b.
        photo(camera, "a.png", Color.GREEN, 1);
        File newest = photo(camera, "b.png", Color.RED, 2);
        photo(TestMyApplication.SDCARD + "/Pictures", "c.png", Color.BLUE, 3);
        View page = startOnTab(0);
        GalleryActivity activity = (GalleryActivity) page.getContext();
        RecyclerView folders = page.findViewById(R.id.all_gallery_rv);
        RecyclerView photos = page.findViewById(R.id.gallery_rv);
        assertEquals(View.GONE, page.findViewById(R.id.rl_no_photos).getVisibility());
        // Folders newest first, each shown by its newest photo.
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Pictures(1)", text(folders, 0, R.id.tv_gall_name));
        assertEquals("Camera(2)", text(folders, 1, R.id.tv_gall_name));
        assertEquals(Color.BLUE, thumbnailColor(folders, 0));
        assertEquals(Color.RED, thumbnailColor(folders, 1));

        // Opening Camera swaps the folder list for the photo list within the same page.
        folders.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestMyApplication.settle();
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(View.GONE, folders.getVisibility());
        // Four rows: the Mar 2 header, b, the Mar 1 header, a; position 1 is therefore b, the
        // newest photo.
        assertEquals(4, photos.getAdapter().getItemCount());
        assertEquals("Mar 2, 2020", text(photos, 0, 0));
        assertEquals("Mar 1, 2020", text(photos, 2, 0));
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), ((AllBean.GalleryPhotoBean) started.getParcelableExtra(WallpaperActivity.EXTRA_PHOTO_BEAN)).getPath());

        // The first back press only closes the folder and returns to the folder list; the second
        // one leaves the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, photos.getVisibility());
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allTabRebuiltFromBackStackReloadsOnDataEvent() throws Exception {
        View page = startOnTab(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_no_photos).getVisibility());
        GalleryActivity activity = (GalleryActivity) page.getContext();
        Fragment tab = ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.gallery_pager)).getAdapter()).getItem(0);
        // Detach and attach rebuild the view without destroying the fragment.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // The photo appears only after the view is rebuilt, so the reload must come from the event
        // handled by the rebuilt view.
        photo(TestMyApplication.SDCARD + "/Pictures", "c.png", Color.BLUE, 3);
        EventBus.getDefault().post(new GalleryEvents.GalleryDataEvent());
        TestMyApplication.settle();
        // Looked up through tab.getView() again because detach and attach replaced the view that
        // page still points to.
        RecyclerView folders = tab.getView().findViewById(R.id.all_gallery_rv);
        assertEquals(1, folders.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.rl_no_photos).getVisibility());
    }

    @Test
    public void allTabWithoutImagesShowsEmptyView() {
        assertEquals(View.VISIBLE, startOnTab(0).findViewById(R.id.rl_no_photos).getVisibility());
    }

    @Test
    public void mineTabListsOwnFolderByDate() throws Exception {
        // Three photos in the app's folder on Mar 1, 3 and 3, and one outside it on Mar 2 that
        // must not be listed.
        photo(AllUtils.Constants.MY_GALLERY_DIR, "a.png", Color.RED, 1);
        photo(AllUtils.Constants.MY_GALLERY_DIR, "b.png", Color.GREEN, 3);
        photo(AllUtils.Constants.MY_GALLERY_DIR, "c.png", Color.BLUE, 3);
        photo(TestMyApplication.SDCARD + "/Pictures", "d.png", Color.BLUE, 2);
        View page = startOnTab(1);
        RecyclerView list = page.findViewById(R.id.mygallery_rv);
        assertEquals(View.GONE, page.findViewById(R.id.no_photos_layout).getVisibility());
        // Five rows: the Mar 3 header, b and c, the Mar 1 header, a. There is no Mar 2 header, so
        // the Pictures photo is left out.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Mar 3, 2020", text(list, 0, 0));
        assertEquals("Mar 1, 2020", text(list, 3, 0));
    }

    @Test
    public void mineTabWithOtherFoldersOnlyShowsEmptyLayout() throws Exception {
        // Storage holds a photo, but not in the app's folder, so the own tab still has nothing to
        // show.
        photo(TestMyApplication.SDCARD + "/Pictures", "d.png", Color.BLUE, 2);
        assertEquals(View.VISIBLE, startOnTab(1).findViewById(R.id.no_photos_layout).getVisibility());
    }
}
