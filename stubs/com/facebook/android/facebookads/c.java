// Stand-in for the ad SDK's interstitial ad object (obfuscated name c).
package com.facebook.android.facebookads;

import android.content.Context;
import android.widget.Toast;

public class c {
    private final Context context;

    public c(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Shows the interstitial; here a toast. */
    public void b() {
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
    }
}
