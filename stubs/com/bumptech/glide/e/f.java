// Stand-in for Glide's obfuscated RequestOptions as AlbumViewHolder calls it;
// hands on to the real com.bumptech.glide.request.RequestOptions.
package com.bumptech.glide.e;

import com.bumptech.glide.load.resource.bitmap.t;
import com.bumptech.glide.request.RequestOptions;

public class f extends RequestOptions {

    /** RequestOptions.bitmapTransform(transformation) */
    public static f b(t transformation) {
        f options = new f();
        options.transform(transformation.corners);
        return options;
    }

    /** placeholder(resourceId) */
    public f a(int resourceId) {
        placeholder(resourceId);
        return this;
    }
}
