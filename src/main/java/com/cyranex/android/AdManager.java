/*
 * Keeps a single shared pool of preloaded interstitial, native and banner ads obtained from AdMgr,
 * and hands them out on request. start stores the activity and the cache flags, then after a delay
 * begins two loads of each kind. Each load raises a pending counter, and its result is posted to a
 * main-looper handler, which lowers the counter and either passes the ad to a waiting requester or
 * queues it in a cache. showAd, requestNativeAd and loadAd take the first unused, unexpired entry
 * from their queue, discard stale ones and start one replacement load. With an empty queue they
 * start two loads only when none are pending, and with caching off, native and banner requests go
 * straight to AdMgr.
 */
package com.cyranex.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.android.air.mgr.AdMgr;
import com.facebook.android.facebookads.a_2;
import com.facebook.android.facebookads.b;
import com.facebook.android.facebookads.c;
import com.facebook.android.facebookads.d;
import com.facebook.android.facebookads.e;
import com.facebook.android.facebookads.f;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

/**
 * Load results reach the queues and counters only through runnables posted to handler, which runs
 * them on the main looper.
 */
public class AdManager {
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static AdManager instance = null;
    /**
     * Set by start; every load, including the direct fetches made when caching is off, passes this
     * activity to AdMgr.
     */
    private Activity activity = null;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {}

    /**
     * Bound to the main looper, so the delayed preload and every posted result run on the main
     * thread, whichever thread a load result arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The two flags replace the field defaults (native off, banner on), and the preload waits 1900
     * ms before it begins.
     */
    public void start(@NonNull Activity activity, boolean cacheNativeAd, boolean cacheBannerAd) {
        this.activity = activity;
        this.nativeCacheEnabled = cacheNativeAd;
        this.bannerCacheEnabled = cacheBannerAd;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadAll();
            }
        }, 1900);
    }

    /**
     * Two loads of each kind, the same batch size the empty-queue paths start.
     */
    private void preloadAll() {
        loadInterstitials(2);
        loadNativeAds(2);
        loadBanners(2);
    }

    /**
     * In-flight load counts, one per kind: each is raised before a request is sent and lowered in
     * the posted success or error runnable. A new batch of two starts only at zero, so repeated
     * requests on an empty queue do not pile up loads.
     */
    private int pendingInterstitialLoads = 0;
    private int pendingNativeLoads = 0;
    private int pendingBannerLoads = 0;

    /**
     * Loaded interstitials always go into the cache; there is no queue of waiting callers, so a
     * showAd that finds the queue empty shows nothing for that call.
     */
    private void loadInterstitials(int count) {
        for (int i=0;i<count;++i) {
            ++pendingInterstitialLoads;
            // Passed without a weak wrapper; click and close events are ignored here.
            loadInterstitialAd(activity, new d() {
                @Override
                public void onAdLoad(@NotNull final c ad) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The wrapper stamps the current time, so expiry counts from load
                            // completion, not from the request.
                            interstitialCache.add(new CachedInterstitialAd(ad));
                            --pendingInterstitialLoads;
                        }
                    });
                }

                @Override
                public void onAdError(@NotNull String message) {
                    // A failed load is not retried; lowering the counter lets the next empty-queue
                    // request start a fresh batch.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            --pendingInterstitialLoads;
                        }
                    });
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdClosed() {
                }
            });
        }
    }

    private void loadNativeAds(int count) {
        for (int i=0;i<count;++i) {
            ++pendingNativeLoads;
            // callbackIsWeak is false because this anonymous listener is referenced nowhere else,
            // and a WeakReference to it could be cleared before the result arrives.
            fetchNativeAd(activity, new f() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded(final e ad) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            --pendingNativeLoads;
                            // Waiting requesters are served in arrival order, ahead of the cache.
                            f callback = nativeCallbacks.poll();
                            if (callback != null) {
                                callback.onAdLoaded(ad);
                                // The handed-over ad leaves the pool, so one replacement load
                                // keeps the cache topped up.
                                loadNativeAds(1);
                            } else {
                                // No one is waiting, so the ad is kept for the next
                                // requestNativeAd.
                                nativeCache.add(new CachedNativeAd(ad));
                            }
                        }
                    });
                }

                @Override
                public void onAdError(@NotNull String message) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            --pendingNativeLoads;
                        }
                    });
                }
            }, false);
        }
    }

    private void loadBanners(int count) {
        for (int i=0;i<count;++i) {
            ++pendingBannerLoads;
            // Same flow as loadNativeAds: the listener is held strongly, waiting banner callers
            // are served before the cache, and each hand-off starts one replacement load.
            fetchBannerAd(activity, new b() {
                @Override
                public void onAdLoaded(final a_2 ad) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            --pendingBannerLoads;
                            b callback = bannerCallbacks.poll();
                            if (callback != null) {
                                callback.onAdLoaded(ad);
                                loadBanners(1);
                            } else {
                                bannerCache.add(new CachedBannerAd(ad));
                            }
                        }
                    });
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdError(@NotNull String message) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            --pendingBannerLoads;
                        }
                    });
                }
            }, false);
        }
    }

    /**
     * FIFO queues, so the oldest loaded ad is offered first; a stale entry is removed only when a
     * request polls it.
     */
    private Queue<CachedInterstitialAd> interstitialCache = new LinkedList<>();
    private Queue<CachedNativeAd> nativeCache = new LinkedList<>();
    private Queue<CachedBannerAd> bannerCache = new LinkedList<>();

    /**
     * These flags decide only whether native and banner requests use the caches; interstitials are
     * always cached.
     */
    private boolean nativeCacheEnabled = false;
    private boolean bannerCacheEnabled = true;

    /**
     * Shows at most one interstitial per call.
     */
    public void showAd() {
        if (interstitialCache.isEmpty()) {
            // A batch already in flight will refill the queue, so no second batch is started.
            if (pendingInterstitialLoads == 0) {
                loadInterstitials(2);
            }
            return;
        }

        CachedInterstitialAd cache = null;
        // Entries polled and found used or expired are dropped, so this loop also clears stale ads
        // ahead of the first good one. Example: queue [expired, fresh] discards the first, uses
        // the second and starts one load.
        while ((cache = interstitialCache.poll()) != null) {
            if (cache.tryUse()) {
                loadInterstitials(1);
                return;
            }
        }
        // None was usable: the queue is empty now, so new loads start as above.
        showAd();
    }

    /**
     * Wraps one loaded interstitial with a used flag and a load time; tryUse is the only place
     * that calls b() on the ad.
     */
    public static class CachedInterstitialAd {
        private c ad;
        private boolean used;
        private long timestamp;

        public CachedInterstitialAd(c ad) {
            this.ad = ad;
            this.used = false;
            this.timestamp = System.currentTimeMillis();
        }

        public boolean isValid() {

            return !isUsed() && !isExpired();
        }

        public boolean tryUse() {
            if (isValid()) {
                // The entry has already been polled from the queue, so once b() runs it cannot be
                // offered again.
                ad.b();
                setUsed(true);
                return true;
            }
            return false;
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        // cached ads expire after 45 minutes
        public boolean isExpired() {
            // Elapsed milliseconds become minutes as a float: 2,760,000 ms gives 46.0, which is
            // past the limit, while exactly 45.0 is not.
            return 1.0f * (System.currentTimeMillis() - timestamp) / 1000f / 60f > 45;
        }
    }

    /**
     * Same shape as CachedInterstitialAd, but tryUse only marks the entry; the caller passes the
     * ad on itself.
     */
    public static class CachedNativeAd {
        private e ad;
        private boolean used;
        private long timestamp;

        public CachedNativeAd(e ad) {
            this.ad = ad;
            this.used = false;
            this.timestamp = System.currentTimeMillis();
        }

        public boolean isValid() {

            return !isUsed() && !isExpired();
        }

        public boolean tryUse() {
            if (isValid()) {
                setUsed(true);
                return true;
            }
            return false;
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        // cached ads expire after 45 minutes
        public boolean isExpired() {
            return 1.0f * (System.currentTimeMillis() - timestamp) / 1000f / 60f > 45;
        }
    }

    /**
     * Banner counterpart of CachedNativeAd, with the same validity and expiry rules.
     */
    public static class CachedBannerAd {
        private a_2 ad;
        private boolean used;
        private long timestamp;

        public CachedBannerAd(a_2 ad) {
            this.ad = ad;
            this.used = false;
            this.timestamp = System.currentTimeMillis();
        }

        public boolean isValid() {

            return !isUsed() && !isExpired();
        }

        public boolean tryUse() {
            if (isValid()) {
                setUsed(true);
                return true;
            }
            return false;
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        // cached ads expire after 45 minutes
        public boolean isExpired() {
            return 1.0f * (System.currentTimeMillis() - timestamp) / 1000f / 60f > 45;
        }
    }

    /**
     * Requesters waiting on an empty cache, reachable from this singleton only through weak
     * references.
     */
    private Queue<WeakNativeListener> nativeCallbacks = new LinkedList<>();
    private Queue<WeakBannerListener> bannerCallbacks = new LinkedList<>();

    /**
     * The callback gets its ad either now from the cache or later from the next completed load;
     * with caching off, the request goes straight to AdMgr wrapped weakly.
     */
    public void requestNativeAd(f callback) {
        if (nativeCacheEnabled) {
            if (nativeCache.isEmpty()) {
                nativeCallbacks.add(new WeakNativeListener(callback));
                // The callback is queued even when loads are pending, and is served by whichever
                // of them finishes first.
                if (pendingNativeLoads == 0) {
                    loadNativeAds(2);
                }
                return;
            }
            CachedNativeAd cache = null;
            // If no cached entry is valid, the queue ends empty and the callback is queued as
            // above.
            while ((cache = nativeCache.poll()) != null) {
                if (cache.tryUse()) {
                    // A cache hit calls the callback directly and synchronously, not through a
                    // weak wrapper.
                    callback.onAdLoaded(cache.ad);
                    loadNativeAds(1);
                    return;
                }
            }
            requestNativeAd(callback);
        } else {
            // Each call is a fresh single load that bypasses the counters and caches.
            fetchNativeAd(activity, callback, true);
        }
    }

    /**
     * Banner counterpart of requestNativeAd, with the same cache, wait and refill steps.
     */
    public void loadAd(b callback) {
        if (bannerCacheEnabled) {
            if (bannerCache.isEmpty()) {
                bannerCallbacks.add(new WeakBannerListener(callback));
                if (pendingBannerLoads == 0) {
                    loadBanners(2);
                }
                return;
            }
            CachedBannerAd cache = null;
            // Expired or used banners are discarded as they are polled; the first valid one is
            // handed over and replaced by one load.
            while ((cache = bannerCache.poll()) != null) {
                if (cache.tryUse()) {
                    callback.onAdLoaded(cache.ad);
                    loadBanners(1);
                    return;
                }
            }
            // Reached only when every cached banner was stale; the queue is now empty, so this
            // call takes the waiting path.
            loadAd(callback);
        } else {
            fetchBannerAd(activity, callback, true);
        }
    }

    /**
     * Each ad kind passes its own fixed string to AdMgr.
     */
    private static void loadInterstitialAd(Activity activity, d listener) {
        AdMgr.Companion.getINSTANCE().loadInterstitial(activity, "710001", listener);
    }

    private static void fetchNativeAd(Activity activity, f listener, boolean callbackIsWeak) {
        // The native layout resource goes with every native request, cached or direct.
        AdMgr.Companion.getINSTANCE().loadNativeAd(activity, "720001", R.layout.layout_native_ad_view, (callbackIsWeak ? new WeakNativeListener(listener) : listener));
    }

    private static void fetchBannerAd(Activity activity, b listener, boolean callbackIsWeak) {
        AdMgr.Companion.getINSTANCE().loadBannerAd(activity, "730001", (callbackIsWeak ? new WeakBannerListener(listener) : listener));
    }

    /**
     * Forwards each event only while the wrapped listener is still reachable; once it has been
     * collected, events are dropped.
     */
    public static class WeakNativeListener implements f {
        private WeakReference<f> listenerRef;

        public WeakNativeListener(f listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onAdClicked() {
            f listener = listenerRef.get();
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdLoaded(e ad) {
            f listener = listenerRef.get();
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdError(@NotNull String message) {
            f listener = listenerRef.get();
            if (listener != null) {
                listener.onAdError(message);
            }
        }
    }

    /**
     * Banner version of WeakNativeListener, with the same rule for dropping events.
     */
    public static class WeakBannerListener implements b {
        private WeakReference<b> listenerRef;

        public WeakBannerListener(b listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onAdClick() {
            b listener = listenerRef.get();
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdLoaded(a_2 ad) {
            b listener = listenerRef.get();
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdError(@NotNull String message) {
            b listener = listenerRef.get();
            if (listener != null) {
                listener.onAdError(message);
            }
        }
    }

}
