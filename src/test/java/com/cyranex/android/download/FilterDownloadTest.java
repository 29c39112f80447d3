/*
 * Drives the editor's filter list through real downloads. tapRow opens the gallery, starts the
 * editor on a generated photo, scrolls the list until the named row is bound, and taps it. The
 * JVM's http.proxyHost and http.proxyPort point either at a loopback HttpServer, which returns a
 * fixed body and records the requested URI, or at a port just closed, so connections fail.
 * waitUntil alternates real sleeps with looper time, because the download runs off the main thread
 * and reports through it. tearDown clears the proxy properties and stops the server so later tests
 * connect normally.
 */
package com.cyranex.android.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.cyranex.android.GalleryActivity;
import com.cyranex.android.R;
import com.cyranex.android.TestMyApplication;
import com.cyranex.android.bean.AllBean;
import com.cyranex.android.database.ResourceDatabase;
import com.cyranex.android.database.StoragePaths;
import com.cyranex.android.database.dao.LiveFilter;
import com.cyranex.android.database.dao.LiveFilterManager;
import com.cyranex.android.livewallpaper.WallpaperActivity;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * A tap on a filter not yet downloaded fetches it in the editor. The catalogue's CDN is
 * reached through the JVM's HTTP proxy setting, pointed at loopback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterDownloadTest {
    private HttpServer server;
    /**
     * The last editor tapRow built, kept static so a test can drive its lifecycle afterwards.
     */
    private static ActivityController<WallpaperActivity> editor;

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void tapDownloadsFilterIntoDatabaseAndDropsBadge() throws Exception {
        // Body served for every request; the stored file is later compared against it byte for
        // byte.
        byte[] zip = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        AtomicReference<String> asked = new AtomicReference<>();
        // Port 0 picks a free port, read back through getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Through a proxy, the request line carries the absolute URL, so the recorded URI is
            // the filter's full download URL.
            asked.set(exchange.getRequestURI().toString());
            // The declared length matches the body, so the client reads exactly zip.length bytes.
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        server.start();
        proxyTo(server.getAddress().getPort());

        View row = tapRow("Colorsmoke1");
        View badge = row.findViewById(R.id.wallpaper_download_layout);
        // The badge disappears once the download has been stored.
        waitUntil(() -> badge.getVisibility() == View.GONE);

        // The packageName column holds the display name, the filter's id.
        LiveFilter filter = dao().findByPackageName("com.filter.plugins.livefilter.colorsmoke1");
        // Downloads land at downloadDir + packageName + .zip.
        String path = StoragePaths.downloadDir + filter.getPackageName() + ".zip";
        assertEquals(filter.getDownloadUrl(), asked.get());
        assertArrayEquals(zip, Files.readAllBytes(new File(path).toPath()));
        // The database row is updated to downloaded, with the stored file's path.
        assertTrue(filter.isDownloaded());
        assertEquals(path, filter.getZipPath());
    }

    @Test
    public void unreachableUrlLeavesFilterNotDownloaded() throws Exception {
        proxyToClosedPort();

        View row = tapRow("Colorsmoke2");
        View ring = row.findViewById(R.id.download_progress);
        // The error path rebinds the row: ring gone, download icon back, badge kept.
        waitUntil(() -> ring.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row.findViewById(R.id.wallpaper_download_icon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.wallpaper_download_layout).getVisibility());
        LiveFilter filter = dao().findByPackageName("com.filter.plugins.livefilter.colorsmoke2");
        // Nothing is recorded as downloaded and no partial file remains.
        assertFalse(filter.isDownloaded());
        assertFalse(new File(StoragePaths.downloadDir + filter.getPackageName() + ".zip").exists());
    }

    @Test
    public void closedEditorDropsItsDownloadListener() throws Exception {
        proxyToClosedPort();
        // Compared against a baseline rather than zero.
        int before = listenerCount();
        tapRow("Colorsmoke3");
        // The tap registers one listener with DownloadManager.
        assertEquals(before + 1, listenerCount());
        editor.pause().stop().destroy();
        // Destroying the editor removes that listener again.
        assertEquals(before, listenerCount());
        // The failed download ends within this test, so its callback is not left pending.
        LiveFilter filter = dao().findByPackageName("com.filter.plugins.livefilter.colorsmoke3");
        waitUntil(() -> DownloadManager.getInstance().getStatus(filter.getDownloadUrl(), filter.getPackageName())
                == FileDownloadStatus.error);
        Thread.sleep(50);
        // Delivers the error callback posted to the main looper before the test ends.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static int listenerCount() {
        // listeners maps each key to a list, and the count sums the sizes of all the lists.
        SparseArray<List<?>> listeners = ReflectionHelpers.getField(DownloadManager.getInstance(), "listeners");
        int count = 0;
        for (int i = 0; i < listeners.size(); i++) {
            count += listeners.valueAt(i).size();
        }
        return count;
    }

    private static void proxyToClosedPort() throws Exception {
        // Binds a free loopback port and closes it when the block ends, so later connections to it
        // are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxyTo(socket.getLocalPort());
        }
    }

    private static void proxyTo(int port) {
        // The standard JVM properties that plain-http URL connections read.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static LiveFilterManager.LiveFilterDao dao() {
        return ResourceDatabase.getInstance(RuntimeEnvironment.getApplication()).liveFilterDao();
    }

    /** Opens the editor from the gallery on a photo, waits for its filter list, taps a row. */
    private static View tapRow(String name) throws Exception {
        // A 64x48 PNG under DCIM on the emulated card.
        File photo = new File(TestMyApplication.SDCARD, "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AllBean.GalleryPhotoBean bean = new AllBean.GalleryPhotoBean();
        bean.setPath(photo.getPath());
        GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
        // Lets the gallery's background loading finish before the editor opens.
        TestMyApplication.awaitBackgroundWork();
        WallpaperActivity.startWallPaperActivity(gallery, bean, WallpaperActivity.ENTRACE_HOME_GALLERY);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        editor = Robolectric.buildActivity(WallpaperActivity.class, intent).setup();
        RecyclerView list = editor.get().findViewById(R.id.wallpaper_recyclerview);
        View[] row = new View[1];
        // Each failed poll scrolls one row on, so a row further down is reached within the poll
        // limit.
        waitUntil(() -> (row[0] = findRow(list, name)) != null);
        View ring = row[0].findViewById(R.id.download_progress);
        assertEquals(View.GONE, ring.getVisibility());
        row[0].performClick();
        // The progress ring is hidden before the tap and shown by it.
        assertEquals(View.VISIBLE, ring.getVisibility());
        return row[0];
    }

    private static View findRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.wallpaper_name)).getText().toString())) {
                return child;
            }
        }
        // Not on screen yet: scroll the list on by one row.
        if (list.getChildCount() > 0) {
            // Scrolls sideways by the width of the first visible child.
            list.scrollBy(list.getChildAt(0).getWidth(), 0);
        }
        return null;
    }

    /** Bounded poll: background work, then the main looper, until done (at most about 10 s). */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms real sleep plus 50 ms of looper time, stopping early once
        // done holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails the test if done still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
