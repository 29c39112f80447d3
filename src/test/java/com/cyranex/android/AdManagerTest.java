/*
 * Exercises AdManager's interstitial, banner and native ad caches on Robolectric's paused main
 * looper, where each shown interstitial adds one toast that ShadowToast counts. Each test starts
 * AdManager, either through the gallery screen or through start(...), and lets looper time pass so
 * the first loads finish. It then reads or changes the private cache queues by reflection and
 * checks how many ads are shown or delivered. advance and showAds are the shared driving steps,
 * and age rewrites an entry's timestamp field so expiry can be tested without real waiting.
 */
package com.cyranex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyranex.android.bean.AllBean;
import com.cyranex.android.livewallpaper.WallpaperActivity;
import com.cyranex.android.photo.gallery.AllGalleryFragment;
import com.facebook.android.facebookads.a_2;
import com.facebook.android.facebookads.b;
import com.facebook.android.facebookads.e;
import com.facebook.android.facebookads.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    /**
     * idleFor runs every task due within the given span of looper time, and idle then runs what
     * those tasks posted for the present moment.
     */
    private void advance(Duration time) {
        main.idleFor(time);
        main.idle();
    }

    /**
     * Each call asks for one interstitial, so a call that finds a usable cached ad adds exactly
     * one toast.
     */
    private void showAds(int times) {
        for (int i = 0; i < times; i++) {
            AdManager.getInstance().showAd();
        }
    }

    @Test
    public void galleryShowsBannerAndEditorBackShowsInterstitial() throws Exception {
        GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
        // 1.9 s of looper time lets the gallery's delayed ad work run before the banner is looked
        // up.
        advance(Duration.ofMillis(1900));
        View page = null;
        // The last AllGalleryFragment found supplies page; if none is found, page stays null and
        // the findViewById below throws.
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllGalleryFragment) {
                page = fragment.getView();
            }
        }
        ViewGroup adLayout = page.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertEquals("Ad", ((TextView) adLayout.getChildAt(0)).getText().toString());

        // A real 64x48 PNG on the emulated card, so the editor has a decodable photo.
        File photo = new File(TestMyApplication.SDCARD, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AllBean.GalleryPhotoBean bean = new AllBean.GalleryPhotoBean();
        bean.mPath = photo.getPath();
        // Lets queued background tasks finish before the editor is started.
        TestMyApplication.awaitBackgroundWork();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the photo decodes before the preview is awaited
        WallpaperActivity.startWallPaperActivity(gallery, bean, WallpaperActivity.ENTRACE_HOME_GALLERY);
        // startWallPaperActivity only records the intent under Robolectric, so the editor is built
        // from that recorded intent here.
        WallpaperActivity editor = Robolectric.buildActivity(WallpaperActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        // Runs posted main-thread work so the preview's interstitial is shown before the toasts
        // are counted.
        main.idle();
        assertEquals(1, ShadowToast.shownToastCount()); // the preview's interstitial
        editor.findViewById(R.id.back).performClick();
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        // The back press shows a second interstitial.
        assertEquals(2, ShadowToast.shownToastCount());
        // Each shown ad was replaced by one load, so two are cached again and no more.
        main.idle();
        // Three requests against two cached ads: two are shown, 2 + 2 = 4 toasts, and the third
        // request finds nothing.
        showAds(3);
        assertEquals(4, ShadowToast.shownToastCount());
    }

    /** Sets an entry's load time back; the app's clock is the real one under Robolectric. */
    private static void age(Object entry, int minutes) {
        // minutes * 60000L converts to milliseconds in long arithmetic; for example, 46 sets the
        // load time 2,760,000 ms before now.
        ReflectionHelpers.setField(entry, "timestamp", System.currentTimeMillis() - minutes * 60000L);
    }

    @Test
    public void usedAndExpiredInterstitialsAreSkipped() {
        AdManager.getInstance().start(Robolectric.setupActivity(Activity.class), false, true);
        advance(Duration.ofMillis(1900));
        // This is AdManager's own queue, so marking or aging its entries changes what showAd sees.
        Queue<AdManager.CachedInterstitialAd> cache = ReflectionHelpers.getField(AdManager.getInstance(), "interstitialCache");
        Iterator<AdManager.CachedInterstitialAd> preloaded = cache.iterator();
        // The first preloaded entry is marked used and the second is aged to 44 minutes.
        preloaded.next().setUsed(true);
        age(preloaded.next(), 44);
        showAds(2); // the used one is dropped, the 44-minute one shown, then nothing is left
        // One toast, so 44 minutes is still inside the age limit that the 46 minutes below
        // exceeds.
        assertEquals(1, ShadowToast.shownToastCount());
        // Runs the reload posted after the queue emptied, which leaves a single fresh entry at its
        // head.
        main.idle();
        age(cache.peek(), 46); // the replacement, now too old
        showAds(1);
        // Still one toast: the 46-minute replacement is skipped rather than shown.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Callback that keeps every ad passed to onAdLoaded; the click and error callbacks do nothing.
     */
    static class Banners implements b {
        final List<a_2> ads = new ArrayList<>();

        @Override
        public void onAdLoaded(a_2 ad) {
            ads.add(ad);
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdError(String message) {
        }
    }

    @Test
    public void waitingBannerCallerIsServedBeforeTheCache() {
        AdManager.getInstance().start(Robolectric.setupActivity(Activity.class), false, true);
        Banners first = new Banners();
        AdManager.getInstance().loadAd(first);
        // first is not served at once; it waits until the looper runs the load that serves it.
        main.idle();
        assertEquals(1, first.ads.size());
        Banners second = new Banners();
        AdManager.getInstance().loadAd(second);
        // second is served at once from the cache, without a looper run, and first receives
        // nothing more.
        assertEquals(1, second.ads.size());
        assertEquals(1, first.ads.size());
    }

    @Test
    public void callerOfExpiredNativeAdsAndBannersWaitsForFreshOnes() {
        AdManager.getInstance().start(Robolectric.setupActivity(Activity.class), true, true);
        advance(Duration.ofMillis(1900));
        // Ages every cached native ad and banner past the limit.
        for (String queue : new String[]{"nativeCache", "bannerCache"}) {
            for (Object entry : ReflectionHelpers.<Queue<?>>getField(AdManager.getInstance(), queue)) {
                age(entry, 46);
            }
        }
        List<e> natives = new ArrayList<>();
        f nativeCaller = new f() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded(e ad) {
                natives.add(ad);
            }

            @Override
            public void onAdError(String message) {
            }
        };
        Banners banners = new Banners();
        AdManager.getInstance().requestNativeAd(nativeCaller);
        AdManager.getInstance().loadAd(banners);
        // Both callers are served only after the looper runs the fresh loads, each receiving
        // exactly one ad.
        main.idle();
        assertEquals(1, natives.size());
        assertEquals(1, banners.ads.size());
    }

    @Test
    public void emptyQueueStartsNoSecondBatchWhileOneIsPending() {
        AdManager.getInstance().start(Robolectric.setupActivity(Activity.class), false, true);
        // The queue is still empty, so these two requests show nothing.
        showAds(2);
        main.idle();
        // The requests made on the empty queue are not replayed when the loads finish.
        assertEquals(0, ShadowToast.shownToastCount());
        showAds(3);
        // Three requests give two toasts: a single batch of two entries was loaded, even though
        // two requests came while it was pending.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
