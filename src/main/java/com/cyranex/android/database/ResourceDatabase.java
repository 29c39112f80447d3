/*
 * Sets up the Room database that stores the live filter catalogue and prepares its storage
 * directory. getInstance lazily builds one shared database whose file sits in
 * StoragePaths.resourceDir. ResourceDatabase_Impl supplies the schema and the DAO. initResources
 * moves work onto a pool thread and runs two steps in order: it makes the resource directory with
 * a ".nomedia" marker, then starts the live filter initialisation. Callers of initResources get
 * control back at once, so any caller that needs the data must wait for that initialisation to
 * finish.
 */
package com.cyranex.android.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.cyranex.android.MyApplication;
import com.cyranex.android.database.dao.LiveFilter;
import com.cyranex.android.database.dao.LiveFilterManager.LiveFilterDao;
import com.cyranex.android.utils.ThreadPoolUtil;

import java.io.File;
import java.io.IOException;

@Database(entities = {LiveFilter.class}, exportSchema = false, version = 1)
public abstract class ResourceDatabase extends RoomDatabase {
    // The full path of the SQLite file. WallpaperStore.isResourceReady also checks this path to
    // see whether the database has ever been created.
    public static final String databaseName = StoragePaths.resourceDir + "resource.db";
    // volatile lets the unsynchronized first null check in getInstance see a fully built instance
    // that another thread published.
    private static volatile ResourceDatabase instance;

    // Uses double-checked locking. The outer check skips the lock once the instance exists, and
    // the inner check stops two threads that both saw null from each building a database. The
    // context is used only the first time; later calls ignore it.
    public static ResourceDatabase getInstance(Context context) {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        if (instance == null) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            synchronized (ResourceDatabase.class) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                if (instance == null) {
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                    // Passes the application context so the shared database never keeps an
                    // Activity alive.
                    instance = Room.databaseBuilder(
                            context.getApplicationContext(),
                            ResourceDatabase.class,
                            databaseName)
                            .allowMainThreadQueries() // 允许在主线程进行数据库操作
                            .build();
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                }
            }
        }
        return instance;
    }

    public static void initResources() {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                // Must run before initLiveFilters so the resource directory already exists when
                // filter files and the database file are written under it.
                ensureNoMediaDir(StoragePaths.resourceDir);
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                StoragePaths.initLiveFilters();
                MyApplication.aa = 2;
                MyApplication.bb = 3;
            }
        });
    }

    // Returns the directory, or null on failure. If a plain file already sits at the path, it is
    // deleted first so a directory can take its place. The method returns null when that delete
    // fails, when mkdirs fails, or when anything is thrown.
    public static File ensureNoMediaDir(String path) {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        try {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            File dir = new File(path);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            if (dir.isFile()) {
                if (!dir.delete()) {
                    return null;
                }
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            if (!dir.exists()) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                if (!dir.mkdirs()) {
                    return null;
                }
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            // The empty ".nomedia" file tells the Android media scanner not to index the files in
            // this directory.
            File noMediaFile = new File(path, ".nomedia");
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            try {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                if (!noMediaFile.exists()) {
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                    noMediaFile.createNewFile();
                }
                MyApplication.aa = 2;
                MyApplication.bb = 3;
            } catch (IOException ignore) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
            }
            return dir;
        } catch (Throwable e) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return null;
        }
    }

    // Implemented in ResourceDatabase_Impl, which creates the DAO on first call and then reuses
    // it.
    public abstract LiveFilterDao liveFilterDao();
}
