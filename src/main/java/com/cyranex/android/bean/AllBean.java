/*
 * Data holders for a media gallery. Album keeps a named list of GalleryPhotoBean with a date that
 * orders albums newest first. Folder exposes public fields for a directory entry. GalleryPhotoBean
 * stores one media item's URI, size, date, path, rotation and type code; it can travel through a
 * Parcel, sorts newest first and compares equal on URI alone. MediaTypes maps a file path to the
 * integer codes that setType and isPhoto work with.
 */
package com.cyranex.android.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.cyranex.android.base.BaseFragments;
import com.cyranex.android.utils.AllUtils;

import java.util.List;

public class AllBean {
    /**
     * Implements raw Comparable, so compareTo accepts any object but casts it to Album; passing
     * anything else throws ClassCastException.
     */
    public static class Album implements Comparable {
        private long date;
        /**
         * 相册 名称
         */
        private String name;
        private List<GalleryPhotoBean> photos;

        @Override
        public int compareTo(@NonNull Object other) {
            return compareByDate((Album) other);
        }

        public List<GalleryPhotoBean> getPhotos() {
            return photos;
        }

        public void setPhotos(List<GalleryPhotoBean> photos) {
            this.photos = photos;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        /**
         * Orders by descending date: for dates 200 and 100 the album dated 200 gets -1 and sorts
         * first. Equal dates return 0.
         */
        public int compareByDate(@NonNull Album rhs) {
            if (this.getDate() == rhs.getDate()) {
                return 0;
            }
            return this.getDate() > rhs.getDate() ? -1 : 1;
        }
    }
    /**
     * Fields are public and mostly set directly; only path has a getter and only date has a
     * setter.
     */
    public static class Folder {
        public String title;
        public String path;
        public long date;
        public String bucketId;
        public int count;

        public String getPath() {
            return path;
        }

        public void setDate(long date) {
            this.date = date;
        }
    }
    public static class GalleryPhotoBean extends BaseFragments.BasePhotoBean implements Parcelable, Comparable<GalleryPhotoBean> {
        private static final String TAG = "GalleryPhotoBean";

        public int mDegree = 0;
        public Uri mUri;
        public long mDate;
        /**
         * Starts at 2; each overridden accessor for URI, size, date and path sets it to -3 before
         * touching its field, while the degree and type accessors leave it unchanged.
         */
        int accessFlag = 2;
        public int mWidth;
        public int mHeight;
        public String mPath;
        public int mType = 0;

        @Override
        public Uri getUri() {
            this.accessFlag = -3;
            return mUri;
        }

        @Override
        public void setUri(Uri uri) {
            this.accessFlag = -3;
            this.mUri = uri;
        }

        @Override
        public int getHeight() {
            this.accessFlag = -3;
            return mHeight;
        }

        @Override
        public void setHeight(int height) {
            this.accessFlag = -3;
            mHeight = height;
        }

        @Override
        public int getWidth() {
            this.accessFlag = -3;
            return mWidth;
        }

        @Override
        public void setWidth(int width) {
            this.accessFlag = -3;
            mWidth = width;
        }

        @Override
        public long getDate() {
            this.accessFlag = -3;
            return mDate;
        }

        @Override
        public void setDate(long date) {
            this.accessFlag = -3;
            mDate = date;
        }

        @Override
        public String getPath() {
            this.accessFlag = -3;
            return mPath;
        }

        @Override
        public void setPath(String path) {
            this.accessFlag = -3;
            mPath = path;
        }

        public GalleryPhotoBean() {
        }

        /**
         * Accepts any BasePhotoBean and reads its mUri field directly, not through getUri. It
         * returns true only when this bean's mUri is non-null and equals the other's, so a bean
         * with a null mUri equals no object.
         */
        @Override
        public boolean equals(Object obj) {

            if (obj == null) {
                return false;
            }

            if (!(obj instanceof BaseFragments.BasePhotoBean)) {
                return false;
            }

            BaseFragments.BasePhotoBean bean = (BaseFragments.BasePhotoBean) obj;
            if (this.mUri != null && this.mUri.equals(bean.mUri)) {
                return true;
            }
            return false;
        }

        /**
         * Newest first: with dates 300 and 100 the difference is positive, so -1 is returned and
         * the 300 bean sorts before the 100 one. getDate is called on both beans, which also
         * updates their accessFlag.
         */
        @Override
        public int compareTo(@NonNull GalleryPhotoBean anotherPhoto) {
            if (getDate() - anotherPhoto.getDate() < 0) {
               return 1;
            } else if (getDate() - anotherPhoto.getDate() == 0) {
               return 0;
            } else {
               return -1;
            }
        }

        public int getDegree() {
            return mDegree;
        }

        public void setDegree(int mDegree) {
            this.mDegree = mDegree;
        }

        public int getType() {
            return mType;
        }

        public void setType(int mType) {
            this.mType = mType;
        }

        /**
         * The write order here has to match the read order in the Parcel constructor exactly. A
         * null URI is written as a null string, and accessFlag is not written at all.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {

           parcel.writeString(mUri != null ? mUri.toString() : null);
           parcel.writeInt(mDegree);
           parcel.writeLong(mDate);
           parcel.writeInt(mWidth);
           parcel.writeInt(mHeight);
           parcel.writeInt(mType);
           parcel.writeString(mPath);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads the fields back in the order writeToParcel wrote them; a null string becomes a
         * null URI again.
         */
        public GalleryPhotoBean(Parcel parcel) {

            String uri = parcel.readString();
            mUri = uri != null ? Uri.parse(uri) : null;
            mDegree = parcel.readInt();
            mDate = parcel.readLong();
            mWidth = parcel.readInt();
            mHeight = parcel.readInt();
            mType = parcel.readInt();
            mPath = parcel.readString();
        }

        /**
         * Parcelable needs this static CREATOR to rebuild beans and arrays from a Parcel.
         */
        public static final Creator<GalleryPhotoBean> CREATOR = new Creator<GalleryPhotoBean>() {
            @Override
            public GalleryPhotoBean createFromParcel(Parcel parcel) {
                return new GalleryPhotoBean(parcel);
            }

            @Override
            public GalleryPhotoBean[] newArray(int size) {
                return new GalleryPhotoBean[size];
            }
        };

        public static final class MediaTypes {
            /**
             * The checks run in order, so a path that passes isPhoto returns 1 even if isGif would
             * also accept it; 3 is reached only when isPhoto fails, 2 only when both earlier
             * checks fail, and 0 when none match.
             */
            public static int resolveType(String path) {
                if (AllUtils.MediaFiles.isPhoto(path)) {
                    return 1;
                }
                if (AllUtils.MediaFiles.isGif(path)) {
                    return 3;
                }
                if (AllUtils.MediaFiles.isVideo(path)) {
                    return 2;
                }
                return 0;
            }
            /**
             * Only code 1 counts as a photo, so gif (3) and video (2) codes are rejected.
             */
            public static boolean isPhoto(int type) {
                return type == 1;
            }
        }
    }
}
