/*
 * Checks the live filter catalogue sync that application start triggers, and
 * StoragePaths.copyAssetToFile. The first test reads the SQLite table directly once background
 * work drains. It then shows that a second initAsync in the same process does nothing and that a
 * fresh WallpaperStore still reports ready. Two tests call copyAssetToFile with in-memory streams,
 * showing that an existing file is kept and that a failed copy leaves none. The last test shows
 * that a LiveFilter with the same package name counts as present in a HashSet even when every
 * other constructor argument differs.
 */
package com.cyranex.android.database.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyranex.android.MyApplication;
import com.cyranex.android.TestMyApplication;
import com.cyranex.android.database.ResourceDatabase;
import com.cyranex.android.database.StoragePaths;
import com.cyranex.android.database.WallpaperStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LiveFilterManagerTest {

    @Test
    public void firstStartStoresCatalogueOnce() throws Exception {
        TestMyApplication.awaitBackgroundWork(); // the sync MyApplication.onCreate started
        // Opened read-only by path, as a connection separate from the app's own.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ResourceDatabase.databaseName, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = db.rawQuery("select packageName, name, zipPath, is_download, download_url from tb_live_filter", null)) {
            // 30 catalogue rows in all.
            assertEquals(30, rows.getCount());
            while (rows.moveToNext()) {
                String name = rows.getString(1);
                // packageName is the prefix plus the lower-cased display name; for example, Snow
                // gives com.filter.plugins.livefilter.snow.
                assertEquals("com.filter.plugins.livefilter." + name.toLowerCase(), rows.getString(0));
                if (List.of("Snow", "Smoke", "Celebrate").contains(name)) { // bundled: archive copied
                    // A bundled archive is stored at liveFilterDir + name + .zip and is marked
                    // downloaded (1).
                    assertEquals(StoragePaths.liveFilterDir + name + ".zip", rows.getString(2));
                    assertEquals(1, rows.getInt(3));
                    try (InputStream asset = MyApplication.getApplication().getAssets().open("liveFilter/" + name + ".zip")) {
                        // The copy on the card must match the packaged asset byte for byte.
                        assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(rows.getString(2)).toPath()));
                    }
                } else { // no archive: no plugin, downloaded later from its URL
                    assertNull(rows.getString(2));
                    assertEquals(0, rows.getInt(3));
                    // A row without an archive carries the catalogue's download URL instead.
                    assertTrue(rows.getString(4).startsWith("http://cdn.filterstore.example/"));
                }
            }
        }
        db.close();
        assertTrue(WallpaperStore.getInstance().isResourceReady());

        // Same process: no second sync (a removed archive stays removed).
        File snow = new File(StoragePaths.liveFilterDir + "Snow.zip");
        snow.delete();
        // Runs initAsync again; a resync would copy Snow.zip back, which the assertion below rules
        // out.
        LiveFilterManager.initAsync();
        TestMyApplication.awaitBackgroundWork();
        assertFalse(snow.exists());
        // A later start, with fresh memory: MyApplication.onCreate syncs only when this is false.
        ReflectionHelpers.setStaticField(WallpaperStore.class, "instance", null);
        // The ready flag survives dropping the in-memory instance, so it is read from what the
        // first sync stored.
        assertTrue(WallpaperStore.getInstance().isResourceReady());
    }

    @Test
    public void assetAlreadyCopiedIsKept() throws Exception {
        TestMyApplication.awaitBackgroundWork();
        File copied = new File(StoragePaths.liveFilterDir + "Snow.zip");
        // A file with different bytes already sits at the target path.
        Files.write(copied.toPath(), "kept".getBytes());
        // The existing path is returned and the new stream's bytes are not written.
        assertEquals(copied.getPath(), StoragePaths.copyAssetToFile(new ByteArrayInputStream("new".getBytes()), "Snow.zip"));
        assertEquals("kept", new String(Files.readAllBytes(copied.toPath())));
    }

    @Test
    public void failedCopyLeavesNoFileForTheNextRun() throws Exception {
        TestMyApplication.awaitBackgroundWork();
        // The first 4096-byte chunk is written, then the source fails.
        InputStream failing = new FilterInputStream(new ByteArrayInputStream(new byte[8192])) {
            @Override
            public int read(byte[] buffer) throws IOException {
                // The first read sees all 8192 bytes available and passes; once any have been read
                // fewer remain, so the next read throws.
                if (in.available() < 8192) {
                    throw new IOException("card removed");
                }
                return super.read(buffer);
            }
        };
        // A failed copy returns null, and the partly written file is removed.
        assertNull(StoragePaths.copyAssetToFile(failing, "Rain.zip"));
        File copy = new File(StoragePaths.liveFilterDir + "Rain.zip");
        assertFalse(copy.exists());
        // A later copy from a whole source succeeds at the same path, with 8192 bytes.
        assertEquals(copy.getPath(), StoragePaths.copyAssetToFile(new ByteArrayInputStream(new byte[8192]), "Rain.zip"));
        assertEquals(8192, copy.length());
    }

    @Test
    public void filtersOfOnePackageAreOneSetEntry() {
        Set<LiveFilter> filters = new HashSet<>();
        filters.add(new LiveFilter("com.filter.plugins.livefilter.snow", "Snow", 1, 1, false, false));
        // The package names are equal, and every other field differs.
        assertTrue(filters.contains(new LiveFilter("com.filter.plugins.livefilter.snow", "Snow2", 2, 5, true, true)));
    }
}
