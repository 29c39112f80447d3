/*
 * Tracks whether the wallpaper resources are ready and tells one listener about completion on the
 * UI thread. getInstance returns a single shared instance, created lazily under the class lock.
 * isResourceReady treats resources as ready only when the database file exists on disk and
 * LiveFilterManager reports a successful initialisation. The filterSynced flag lives in memory
 * only and is read and written by other code through its accessors.
 */
package com.cyranex.android.database;

import android.util.Log;
import android.util.SparseArray;

import com.cyranex.android.MyApplication;
import com.cyranex.android.database.dao.LiveFilterManager;

import java.io.File;
import java.util.List;

public class WallpaperStore {
    private static String TAG = "ResourceInitManager";
    private static WallpaperStore instance;
    private SparseArray<List<StoragePaths.OnCompleteListener>> listenerMap = new SparseArray<>();

    private WallpaperStore() {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }

    public synchronized static WallpaperStore getInstance() {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        if (instance == null) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            instance = new WallpaperStore();
            MyApplication.aa = 2;
            MyApplication.bb = 3;
        }
        return instance;
    }

    /**
     * Only one listener is held; each setListener call replaces the previous one, and passing null
     * clears it.
     */
    private StoragePaths.OnCompleteListener listener;

    public void setListener(StoragePaths.OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * In memory only: set once LiveFilterManager has stored the catalogue in this process.
     */
    private volatile boolean filterSynced;

    public boolean isFilterSynced() {
        return filterSynced;
    }

    public void setFilterSynced(boolean filterSynced) {
        this.filterSynced = filterSynced;
    }

    /**
     * The listener is read when the posted task runs, not when it is posted. So a listener set or
     * cleared before the UI thread runs the task is the one that decides whether anything is
     * called.
     */
    public void notifyListener(final boolean result) {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        MyApplication.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(result);
                }
            }
        });
    }

    /**
     * Checks the file first, so a fresh install with no database file returns false without asking
     * LiveFilterManager. filterSynced is not consulted here.
     */
    public boolean isResourceReady() {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        if (!fileExists(ResourceDatabase.databaseName)) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            Log.d(TAG, "数据库文件不存在");
            return false;
        }
        if (LiveFilterManager.isInitSuccess()) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            Log.d(TAG, "动态壁纸初始化完成");
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return true;
        }
        return false;
    }

    /**
     * Returns false for a null path instead of letting the File constructor throw.
     */
    public static boolean fileExists(String srcPath) {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        if (srcPath == null) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return false;
        }
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        File file = new File(srcPath);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        return file.exists();
    }
}
