// Stand-in for the ad SDK's loader (com.android.air.mgr.AdMgr): every load answers on the main
// thread with a stand-in ad; no network.
package com.android.air.mgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.facebook.android.facebookads.a_2;
import com.facebook.android.facebookads.b;
import com.facebook.android.facebookads.c;
import com.facebook.android.facebookads.d;
import com.facebook.android.facebookads.e;
import com.facebook.android.facebookads.f;

public class AdMgr {
    public static final class Companion {
        private static final AdMgr INSTANCE = new AdMgr();

        public static AdMgr getINSTANCE() {
            return INSTANCE;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadInterstitial(Activity activity, String id, d listener) {
        handler.post(() -> listener.onAdLoad(new c(activity)));
    }

    public void loadNativeAd(Activity activity, String id, int layout, f listener) {
        handler.post(() -> listener.onAdLoaded(new e(LayoutInflater.from(activity).inflate(layout, null))));
    }

    public void loadBannerAd(Activity activity, String id, b listener) {
        handler.post(() -> listener.onAdLoaded(new a_2()));
    }
}
