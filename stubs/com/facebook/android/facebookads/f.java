// Stand-in for the ad SDK's native ad listener (obfuscated name f).
package com.facebook.android.facebookads;

public interface f {
    void onAdClicked();

    void onAdLoaded(e ad);

    void onAdError(String message);
}
