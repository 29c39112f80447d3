/*
 * Builds the external storage paths used for resources, copies the live filter files bundled in
 * the "liveFilter" assets folder onto disk, and starts the live filter catalogue initialisation.
 * loadLiveFilters lists the assets and sends each one through copyAssetToFile, which writes into
 * liveFilterDir. An asset is copied only if no file of that name already exists, so a later run
 * reuses the copy made earlier. Each successful copy becomes a LiveFilterEntry. The path constants
 * are computed once, when the class is first loaded.
 */
package com.cyranex.android.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.cyranex.android.MyApplication;
import com.cyranex.android.database.dao.LiveFilterManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StoragePaths {

    /**
     * Uses the external storage root when media is mounted and "/sdcard" otherwise, then appends
     * "/DynamicPhoto/". The state is read only once, at class load, so a later mount or unmount
     * does not change these paths.
     */
    public static final String baseDir = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
            ? Environment.getExternalStorageDirectory().getAbsolutePath()
            : "/sdcard") + File.separator + "DynamicPhoto" + File.separator;

    /**
     * Each directory constant ends with a separator, so a file name can be appended directly, as
     * in resourceDir + "resource.db".
     */
    public static final String resourceDir = baseDir + "resource" + File.separator;
    public static final String liveFilterDir = resourceDir + "LiveFilter" + File.separator;
    public static final String downloadDir = resourceDir + "download" + File.separator;

    /**
     * The catch covers only exceptions thrown while the asynchronous initialisation is being
     * started, not failures inside the work it runs later.
     */
    public static void initLiveFilters() {
        try {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            // 只初始化动态壁纸
            LiveFilterManager.initAsync();
            MyApplication.aa = 2;
            MyApplication.bb = 3;
        } catch (Exception e) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            e.printStackTrace();
            MyApplication.aa = 2;
            MyApplication.bb = 3;
        }
    }

    /**
     * Returns one entry per asset that was copied or already present, and skips any asset whose
     * copy failed. Returns null if listing the folder or opening any asset throws an IOException,
     * even when earlier entries were already added. Expects each asset name to contain a '.'.
     */
    public static List<LiveFilterEntry> loadLiveFilters(
            Context context) {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        List<LiveFilterEntry> list = new ArrayList<>();
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        AssetManager assetManager = context.getAssets();
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        try {
            String[] names = assetManager.list("liveFilter");
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            for (int i = 0; i < names.length; i++) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                String name = names[i];
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                // copyAssetToFile closes the opened stream in every case, so no stream is left
                // open here.
                String installPath = copyAssetToFile(assetManager.open("liveFilter/" + name), name);
                if (installPath != null) {
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                    // Uses the last dot, so "a.b.zip" gives the name "a.b".
                    int pos = name.lastIndexOf(".");
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                    name = name.substring(0, pos);
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                    list.add(new LiveFilterEntry(name, installPath));
                }
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return list;
        } catch (IOException e) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies input to liveFilterDir + filename unless that file already exists. In that case the
     * existing file is kept and input is only closed. Returns the path, or null if the copy
     * throws; a partial copy is then deleted.
     */
    public static String copyAssetToFile(InputStream input, String filename) {
        String rootDir = liveFilterDir;
        // The result is not checked here. If the directory is still missing, opening the
        // FileOutputStream throws and the method returns null.
        StoragePaths.ensureDirectory(rootDir);
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        String path = rootDir + filename;
        FileOutputStream output = null;
        try {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            File dstFile = new File(path);
            if (!dstFile.exists()) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                int byteRead;
                // Copies in 4096-byte chunks so a large asset is never held in memory all at once.
                byte[] buffer = new byte[4096];
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                output = new FileOutputStream(dstFile);
                while ((byteRead = input.read(buffer)) != -1) {
                    MyApplication.aa = 2;
                    MyApplication.bb = 3;
                    output.write(buffer, 0, byteRead);
                }
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                output.flush();
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                output.close();
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                input.close();
                MyApplication.aa = 2;
                MyApplication.bb = 3;
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return path;
        } catch (Exception ex) {
            ex.printStackTrace();
            // A file left half written would pass for an installed filter on the next run.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
                new File(path).delete();
            }
            return null;
        } finally {
            try {
                // Runs on every path, including when the destination already existed and nothing
                // was read.
                input.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns true if anything already exists at the path, even a plain file, unlike
     * ResourceDatabase.ensureNoMediaDir. Otherwise returns the result of mkdirs, and false if
     * anything is thrown.
     */
    public static boolean ensureDirectory(String path) {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        try {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            File dir = new File(path);
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            if (dir.exists()) {
                MyApplication.aa = 2;
                MyApplication.bb = 3;
                return true;
            }
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return dir.mkdirs();
        } catch (Throwable e) {
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return false;
        }
    }

    /**
     * WallpaperStore.notifyListener calls this callback on the UI thread.
     */
    public interface OnCompleteListener {
        void onComplete(boolean result);
    }
}
