/*
 * Groups the app's static helpers. MediaUtils queries MediaStore for image folders, and for photos
 * in a bucket or under a directory, newest first; GroupUtils splits such a photo list into one
 * album per calendar day. BitmapUtil decodes a photo at about the size ScreenUtil measures, and
 * WallpaperStore writes such a bitmap to the file the wallpaper service reads. ScreenUtil and
 * BitmapUtil's uri path read the application from MyApplication, so they need it created first.
 */
package com.cyranex.android.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;

import com.cyranex.android.MyApplication;
import com.cyranex.android.bean.AllBean;
import com.cyranex.android.database.StoragePaths;
import com.cyranex.android.livewallpaper.service.GlWallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The app's small helpers, grouped as nested classes.
 */
public class AllUtils {

    public static class MediaUtils {
        private static final String[] PHOTO_COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.ORIENTATION};
        /**
         * Every query here sorts by date taken, newest first, which loadFolders relies on to pick
         * each folder's cover.
         */
        private static final String NEWEST_FIRST = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        /** One folder per image bucket, with the date and path of its newest image. */
        public static ArrayList<AllBean.Folder> loadFolders(Context context) {
            // A LinkedHashMap keeps buckets in the order of their first row, so the folders come
            // out ordered by their newest image.
            LinkedHashMap<String, AllBean.Folder> folders = new LinkedHashMap<>();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN},
                    null, null, NEWEST_FIRST);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection above: 0 bucket id, 1 name, 2 path, 3
                    // date.
                    String bucketId = cursor.getString(0);
                    AllBean.Folder folder = folders.get(bucketId);
                    if (folder == null) {
                        // Rows come newest first, so the first row of a bucket is its cover.
                        folder = new AllBean.Folder();
                        folder.bucketId = bucketId;
                        folder.title = cursor.getString(1);
                        folder.path = cursor.getString(2);
                        folder.setDate(cursor.getLong(3));
                        folders.put(bucketId, folder);
                    }
                    // Every row adds one, so rows A, B, A give folder A a count of 2 with the
                    // first A as its cover, and B a count of 1.
                    folder.count++;
                }
                cursor.close();
            }
            // A null cursor yields an empty list.
            return new ArrayList<>(folders.values());
        }

        public static ArrayList<AllBean.GalleryPhotoBean> loadBucketPhotos(Context context, String bucketId) {
            return queryPhotos(context, MediaStore.Images.Media.BUCKET_ID + " = ?", bucketId);
        }

        /** The images under dir (a path ending in a separator). */
        public static ArrayList<AllBean.GalleryPhotoBean> loadPhotos(Context context, String dir) {
            // LIKE with a trailing % matches every path that starts with dir, including files in
            // its subfolders.
            return queryPhotos(context, MediaStore.Images.Media.DATA + " LIKE ?", dir + "%");
        }

        private static ArrayList<AllBean.GalleryPhotoBean> queryPhotos(Context context, String selection, String arg) {
            ArrayList<AllBean.GalleryPhotoBean> photos = new ArrayList<>();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PHOTO_COLUMNS, selection, new String[]{arg}, NEWEST_FIRST);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AllBean.GalleryPhotoBean photo = new AllBean.GalleryPhotoBean();
                    // The content uri is built from the row's _ID; indexes 0 to 5 follow
                    // PHOTO_COLUMNS.
                    photo.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                    photo.setPath(cursor.getString(1));
                    photo.setDate(cursor.getLong(2));
                    photo.setWidth(cursor.getInt(3));
                    photo.setHeight(cursor.getInt(4));
                    photo.setDegree(cursor.getInt(5));
                    // The type is chosen from the path's extension, not from MediaStore.
                    photo.setType(AllBean.GalleryPhotoBean.MediaTypes.resolveType(photo.getPath()));
                    photos.add(photo);
                }
                cursor.close();
            }
            return photos;
        }
    }

    public static class GroupUtils {
        /** One album per day, named by its date, newest first; photos keep their order. */
        public static ArrayList<AllBean.Album> groupPhotos(Context context, ArrayList<AllBean.GalleryPhotoBean> photos) {
            LinkedHashMap<Long, AllBean.Album> albums = new LinkedHashMap<>();
            // Uses the device's locale and medium date style for album names.
            java.text.DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
            Calendar calendar = Calendar.getInstance();
            for (AllBean.GalleryPhotoBean photo : photos) {
                calendar.setTimeInMillis(photo.getDate());
                // Clearing the time of day in the default time zone makes every photo of one local
                // day share a key; photos at 23:00 and at 01:00 the next day land in two albums.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long day = calendar.getTimeInMillis();
                AllBean.Album album = albums.get(day);
                if (album == null) {
                    album = new AllBean.Album();
                    album.setDate(day);
                    // Formats after the clearing, from the same calendar, so the name is that
                    // day's date.
                    album.setName(format.format(calendar.getTime()));
                    album.setPhotos(new ArrayList<AllBean.GalleryPhotoBean>());
                    albums.put(day, album);
                }
                album.getPhotos().add(photo);
            }
            ArrayList<AllBean.Album> list = new ArrayList<>(albums.values());
            // Relies on Album's own ordering.
            Collections.sort(list);
            return list;
        }
    }

    public static class Constants {
        /** The app's own photo folder. */
        public static final String MY_GALLERY_DIR = StoragePaths.baseDir + "MyGallery" + File.separator;
    }

    public static class MediaFiles {
        public static boolean isPhoto(String path) {
            return hasExtension(path, "jpg", "jpeg", "png", "bmp", "webp");
        }

        public static boolean isGif(String path) {
            return hasExtension(path, "gif");
        }

        public static boolean isVideo(String path) {
            return hasExtension(path, "mp4", "3gp", "mkv", "avi", "mov", "webm");
        }

        private static boolean hasExtension(String path, String... extensions) {
            // Takes the text after the last dot, lowercased in Locale.US; "a/B.JPG" gives "jpg".
            // With no dot, the whole path is compared; path must not be null.
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            for (String e : extensions) {
                if (e.equals(ext)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The platform AsyncTask, under the name the app uses. */
    public abstract static class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
        public static class Config {
            /**
             * Read once, when the class is first used.
             */
            public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        }
    }

    public static class DisplayUtil {
        /** dp to whole pixels at the screen density, rounded. */
        public static int dp2px(Context context, float dp) {
            // Adding 0.5 before the cast rounds: 10 dp at density 2.75 is 27.5, giving 28 px.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static class BitmapUtil {
        /**
         * Decodes the photo from its path, or else its uri, sampled down to about the screen's size
         * and turned by its degree; null when it cannot be decoded.
         */
        public static Bitmap loadBitmap(AllBean.GalleryPhotoBean photo) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds, only outWidth and outHeight are filled; no pixels are
            // decoded.
            decode(photo, options);
            options.inSampleSize = 1;
            // Halve while the next halving still keeps at least the screen's pixel count.
            while ((long) options.outWidth * options.outHeight / (4L * options.inSampleSize * options.inSampleSize)
                    >= (long) ScreenUtil.screenWidth * ScreenUtil.screenHeight) {
                // A 4000x3000 photo on a 1080x1920 screen: at 1, 12,000,000 / 4 is at least
                // 2,073,600, so it becomes 2; at 2, 12,000,000 / 16 is less, so it stops and
                // decodes 2000x1500.
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(photo, options);
            // A degree of 0 or any multiple of 360 keeps the decoded bitmap as is.
            if (bitmap == null || photo.getDegree() % 360 == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(photo.getDegree());
            // Builds a new bitmap turned by the degree, with filtering on.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        private static Bitmap decode(AllBean.GalleryPhotoBean photo, BitmapFactory.Options options) {
            // Both decode passes go through here, so they read the same source: the file when its
            // path exists, else the uri.
            if (photo.getPath() != null && new File(photo.getPath()).isFile()) {
                return BitmapFactory.decodeFile(photo.getPath(), options);
            }
            if (photo.getUri() == null) {
                return null;
            }
            try (InputStream in = MyApplication.getApplication().getContentResolver().openInputStream(photo.getUri())) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                // Any failure to open or read the uri gives null, as a failed decode does.
                return null;
            }
        }
    }

    public static class ScreenUtil {
        /** The display's size in pixels. */
        public static final int screenWidth = MyApplication.getApplication().getResources().getDisplayMetrics().widthPixels;
        public static final int screenHeight = MyApplication.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    public static class WallpaperStore {
        /** Writes the bitmap as JPEG to the file that GlWallpaperService decodes. */
        public static void saveBitmap(Bitmap bitmap) {
            File file = new File(GlWallpaperService.WALLPAPER_CACHE_FILE);
            // Creates the folder on first use; an existing file is overwritten.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 90; an IO failure is only printed, and the caller gets no sign
                // of it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ViewUtil {
        /** The view's left, top, right and bottom in its parent. */
        public static Rect getViewRect(View view) {
            // Coordinates are relative to the parent view, not the screen.
            return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
    }
}
