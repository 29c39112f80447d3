// Stand-in for Glide's obfuscated rounded-corners transformation; holds the real
// com.bumptech.glide.load.resource.bitmap.RoundedCorners (which is final).
package com.bumptech.glide.load.resource.bitmap;

public class t {

    public final RoundedCorners corners;

    public t(int radiusPx) {
        corners = new RoundedCorners(radiusPx);
    }
}
