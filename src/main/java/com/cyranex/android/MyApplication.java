/*
 * Holds the running application in a static field and sets up the downloader at start. When the
 * store reports the resource catalogue as not ready, it starts building the resources.
 * postRunOnUiThread lets code on any thread queue work on the main thread.
 */
package com.cyranex.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.cyranex.android.database.ResourceDatabase;
import com.cyranex.android.database.WallpaperStore;
import com.liulishuo.filedownloader.FileDownloader;

public class MyApplication extends Application {
    public static int aa;
    public static int bb;
    public static int screenState;
    public static int screenMode;
    public static int primaryMarker;
    public static int secondaryMarker;

    private static MyApplication application;

    public static MyApplication getApplication() {
        return application;
    }

    public static void postRunOnUiThread(Runnable runnable) {
        // A new Handler per call, bound to the main looper, so this works from threads without a
        // looper.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below, so code that reaches getApplication during start-up finds
        // it; until then getApplication returns null.
        application = this;
        FileDownloader.setup(this);
        // First start, or the catalogue never reached the database: build it in the background.
        if (!WallpaperStore.getInstance().isResourceReady()) {
            ResourceDatabase.initResources();
        }
    }
}
