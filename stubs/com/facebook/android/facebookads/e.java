// Stand-in for the ad SDK's native ad object (obfuscated name e).
package com.facebook.android.facebookads;

import android.view.View;

public class e {
    /** The view inflated from the layout the load was given. */
    public final View view;

    public e(View view) {
        this.view = view;
    }
}
