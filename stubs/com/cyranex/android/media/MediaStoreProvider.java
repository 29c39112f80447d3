/*
 * Every query reads the same images table whatever the uri, and the write methods and getType do
 * nothing. The platform provider, by contrast, picks a table by uri and stores inserted rows.
 */
package com.cyranex.android.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.Locale;

/**
 * Stands in for the phone's media provider (authority "media"), absent under Robolectric: answers
 * queries on MediaStore.Images.Media.EXTERNAL_CONTENT_URI from the image files found on the
 * emulated external storage, through an in-memory SQLite table refilled on each query.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "images";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY, " + Media.DATA + " TEXT, "
                + Media.DISPLAY_NAME + " TEXT, " + Media.SIZE + " INTEGER, " + Media.MIME_TYPE + " TEXT, "
                + Media.BUCKET_ID + " TEXT, " + Media.BUCKET_DISPLAY_NAME + " TEXT, " + Media.DATE_TAKEN + " INTEGER, "
                + Media.DATE_ADDED + " INTEGER, " + Media.DATE_MODIFIED + " INTEGER, " + Media.WIDTH + " INTEGER, "
                + Media.HEIGHT + " INTEGER, " + Media.ORIENTATION + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Refilled from disk on every query, so a newly written file is listed at once, where the
        // platform waits for a media scan.
        db.delete(TABLE, null, null);
        scan(Environment.getExternalStorageDirectory());
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        // Like the real scanner, skip folders marked .nomedia.
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            String mime = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                    : ext.equals("png") || ext.equals("gif") || ext.equals("bmp") || ext.equals("webp") ? "image/" + ext : null;
            if (mime == null) {
                continue;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            ContentValues row = new ContentValues();
            row.put(Media.DATA, file.getAbsolutePath());
            row.put(Media.DISPLAY_NAME, name);
            row.put(Media.SIZE, file.length());
            row.put(Media.MIME_TYPE, mime);
            // The platform's bucket id: hash of the lower-cased folder path.
            row.put(Media.BUCKET_ID, String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            row.put(Media.BUCKET_DISPLAY_NAME, dir.getName());
            row.put(Media.DATE_TAKEN, file.lastModified());
            row.put(Media.DATE_ADDED, file.lastModified() / 1000);
            row.put(Media.DATE_MODIFIED, file.lastModified() / 1000);
            row.put(Media.WIDTH, Math.max(bounds.outWidth, 0));
            row.put(Media.HEIGHT, Math.max(bounds.outHeight, 0));
            row.put(Media.ORIENTATION, 0);
            db.insert(TABLE, null, row);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
