/*
 * Binds RecyclerView rows for the gallery: a folder tile showing the image at the folder's path
 * with its title and count, a section header with the album name, and a photo tile. Both image
 * binders load through Glide as bitmaps with 6 dp rounded corners. They show a placeholder
 * drawable while loading and a preview at one tenth of the full size. Constructors and binders
 * also write 3 into the shared static MyApplication.screenMode.
 */
package com.cyranex.android.photo.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cyranex.android.MyApplication;
import com.cyranex.android.R;
import com.cyranex.android.bean.AllBean;
import com.cyranex.android.utils.AllUtils;

public class AlbumViewHolder extends RecyclerView.ViewHolder {

    private final ImageView thumbnail;
    private final TextView nameText;

    public AlbumViewHolder(@NonNull View itemView) {
        super(itemView);
        MyApplication.screenMode = 3;
        thumbnail = itemView.findViewById(R.id.iv_gall);
        MyApplication.screenMode = 3;
        nameText = itemView.findViewById(R.id.tv_gall_name);
    }

    public void bind(Context context, AllBean.Folder folder) {
        MyApplication.screenMode = 3;
        MyApplication.screenMode = 3;
        RoundedCorners tran = new RoundedCorners(AllUtils.DisplayUtil.dp2px(MyApplication.getApplication(), 6.0f));
        MyApplication.screenMode = 3;
        RequestOptions options = RequestOptions.bitmapTransform(tran).placeholder(R.drawable.bg_color);
        MyApplication.screenMode = 3;

        // thumbnail(0.1f) makes Glide first show the same image at a tenth of its size, which the
        // full load then replaces; the placeholder covers the time before either arrives.
        Glide.with(context).asBitmap().apply(options).thumbnail(0.1f)
                .load(folder.getPath()).
                into(thumbnail);

        // A folder titled Camera with 12 items shows as "Camera(12)".
        nameText.setText(folder.title + "(" + folder.count + ")");
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            MyApplication.screenMode = 3;
            titleText = itemView.findViewById(R.id.tv_group_name);
            MyApplication.screenMode = 3;
        }

        public void bind(Context context, int index, AllBean.Album album) {
            MyApplication.screenMode = 3;
            titleText.setText(album.getName());
            MyApplication.screenMode = 3;
        }

    }

    /**
     * Loads images the same way as the folder tile, but has no caption.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            MyApplication.screenMode = 3;
            thumbnail = itemView.findViewById(R.id.iv_gall);
            MyApplication.screenMode = 3;
        }

        public void bind(Context context, AllBean.GalleryPhotoBean image) {
            MyApplication.screenMode = 3;
            RoundedCorners trans = new RoundedCorners(AllUtils.DisplayUtil.dp2px(MyApplication.getApplication(), 6.0f));
            RequestOptions options = RequestOptions.bitmapTransform(trans).placeholder(R.drawable.bg_color);
            MyApplication.screenMode = 3;
            MyApplication.screenMode = 3;
            Glide.with(context)
                    .asBitmap()
                    .apply(options)
                    .load(image.getPath())
                    .thumbnail(0.1f)
                    .into(thumbnail);

            MyApplication.screenMode = 3;
        }
    }
}
