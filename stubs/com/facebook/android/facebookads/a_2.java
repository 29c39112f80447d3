// Stand-in for the ad SDK's banner ad object (obfuscated name a_2).
package com.facebook.android.facebookads;

import android.view.ViewGroup;
import android.widget.TextView;

public class a_2 {
    /** Shows the banner: adds a plain view with the word "Ad" to the container. */
    public void a(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("Ad");
        container.addView(view);
    }
}
