/*
 * Checks the launcher gallery on Robolectric: it has two tabs and the catalogue sync it starts
 * ends with the resources marked ready. It also checks that the success screen's static starter
 * yields an intent from which a working screen is built.
 */
package com.cyranex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyranex.android.database.WallpaperStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void startSyncsCatalogueAndShowsTwoTabs() {
        GalleryActivity activity = Robolectric.setupActivity(GalleryActivity.class);
        ViewPager pager = activity.findViewById(R.id.gallery_pager);
        // Exactly two pages, titled All and then Mine.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("All", pager.getAdapter().getPageTitle(0));
        assertEquals("Mine", pager.getAdapter().getPageTitle(1));
        // The sync runs on the app's thread pool, so isResourceReady is read only after that pool
        // drains.
        TestMyApplication.awaitBackgroundWork();
        assertTrue(WallpaperStore.getInstance().isResourceReady());
    }

    @Test
    public void successScreenOpensFromItsStarter() {
        Application app = RuntimeEnvironment.getApplication();
        WallPaperSuccessActivity.startWallPaperSuccessActivity(app);
        // The starter only records the intent, so the screen is built from it by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        WallPaperSuccessActivity screen = Robolectric.buildActivity(WallPaperSuccessActivity.class, next).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The first child of the content frame shows the success string.
        assertEquals(app.getString(R.string.wallpaper_set_success), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
