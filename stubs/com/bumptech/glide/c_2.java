// Stand-in for the obfuscated Glide entry point and request chain that AlbumViewHolder calls;
// hands on to the real Glide 4.8.0 (Glide.with, asBitmap, apply, thumbnail, load, into).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.e.f;

public class c_2 {

    private final RequestManager manager;
    private RequestBuilder<Bitmap> request;

    private c_2(RequestManager manager) {
        this.manager = manager;
    }

    /** Glide.with(context) */
    public static c_2 b(Context context) {
        return new c_2(Glide.with(context));
    }

    /** asBitmap() */
    public c_2 f() {
        request = manager.asBitmap();
        return this;
    }

    /** apply(options) */
    public c_2 a(f options) {
        request = request.apply(options);
        return this;
    }

    /** thumbnail(sizeMultiplier) */
    public c_2 a(float sizeMultiplier) {
        request = request.thumbnail(sizeMultiplier);
        return this;
    }

    /** load(path) */
    public c_2 a(String path) {
        request = request.load(path);
        return this;
    }

    /** into(view) */
    public void a(ImageView view) {
        request.into(view);
    }
}
