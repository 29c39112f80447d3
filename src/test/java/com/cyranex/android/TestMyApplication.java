package com.cyranex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.cyranex.android.database.ResourceDatabase;
import com.cyranex.android.utils.ThreadPoolUtil;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Robolectric's phone: external storage mounted and an OpenGL ES 2.0 device, set before the app
 * starts. Each test starts on a freshly installed phone: empty storage, no app singletons.
 */
public class TestMyApplication extends MyApplication {
    /** One emulated card for the whole run, since StoragePaths fixes its paths when it loads. */
    public static final File SDCARD = createCard();
    /**
     * One binder for the whole run; onCreate creates it on first use.
     */
    private static IBinder downloadService;

    private static File createCard() {
        try {
            return Files.createTempDirectory("sdcard").toFile();
        } catch (Exception e) {
            // If the card cannot be created, no test can start.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        // Before anything loads StoragePaths (ResourceDatabase below), which fixes its paths then.
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Work left over from the previous test finishes before its singletons are cleared.
        awaitBackgroundWork();
        // The previous database is closed first, so dropping the instance leaves no open handle.
        ResourceDatabase database = ReflectionHelpers.getStaticField(ResourceDatabase.class, "instance");
        if (database != null) {
            database.close();
        }
        // Cleared so that getInstance builds fresh singletons for this test.
        for (Class<?> owner : new Class<?>[]{ResourceDatabase.class, com.cyranex.android.database.WallpaperStore.class, AdManager.class}) {
            ReflectionHelpers.setStaticField(owner, "instance", null);
        }
        // Deleted and recreated, so each test starts with an empty card.
        deleteTree(SDCARD);
        SDCARD.mkdirs();
        ConfigurationInfo info = new ConfigurationInfo();
        // The major version sits in the high 16 bits and the minor in the low bits: 0x20000 is
        // 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // Runs last, once storage and the GL version are in place.
        super.onCreate();
        // The phone binds FileDownloader's service; Robolectric hands a binding the binder given here.
        // One service for the run, as the library keeps its connection in statics.
        if (downloadService == null) {
            downloadService = Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent());
        }
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, FileDownloadService.SeparateProcessService.class), downloadService);
    }

    /**
     * Waits until the app's thread pool has nothing queued or running, twice in a row: a task that
     * queues the next one leaves a moment when neither shows.
     */
    public static void awaitBackgroundWork() {
        ThreadPoolExecutor executor = ReflectionHelpers.getStaticField(ThreadPoolUtil.class, "executor");
        // Gives up after 10 s and returns even if work is still running.
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            // Any queued or running task resets the count to zero.
            quiet = executor.getActiveCount() > 0 || !executor.getQueue().isEmpty() ? 0 : quiet + 1;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // On interrupt, returns without waiting any further.
                return;
            }
        }
    }

    /** Lets background tasks and the main looper run until both are quiet (about a second). */
    public static void settle() {
        // 20 rounds of at least 50 ms each, about a second in total.
        for (int i = 0; i < 20; i++) {
            awaitBackgroundWork();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // Children are deleted first, because a directory must be empty before it can be deleted.
        file.delete();
    }
}
