package com.cyranex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.cyranex.android.database.WallpaperStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void startSyncsCatalogueAndShowsTwoTabs() {
        GalleryActivity activity = Robolectric.setupActivity(GalleryActivity.class);
        ViewPager pager = activity.findViewById(R.id.gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("All", pager.getAdapter().getPageTitle(0));
        assertEquals("Mine", pager.getAdapter().getPageTitle(1));
        TestMyApplication.awaitBackgroundWork();
        assertTrue(WallpaperStore.getInstance().isResourceReady());
    }
}
