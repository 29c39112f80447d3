/*
 * Holds a fixed catalogue of live filters and a package-to-icon lookup, both built once when the
 * class loads, and copies that catalogue into the tb_live_filter table. initAsync runs
 * refreshFilters on a pool thread unless a run is already in flight or WallpaperStore reports the
 * sync as done. refreshFilters first purges removed filters, then gives catalogue entries a zip
 * path from the storage listing, inserts them all, and records success in two places. The static
 * lists are shared by every caller, and refreshFilters changes the catalogue objects in place. The
 * nested DAO interface holds the SQL, and the success flag also lives in the default
 * SharedPreferences.
 */
package com.cyranex.android.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyranex.android.MyApplication;
import com.cyranex.android.R;
import com.cyranex.android.database.LiveFilterEntry;
import com.cyranex.android.database.ResourceDatabase;
import com.cyranex.android.database.StoragePaths;
import com.cyranex.android.database.WallpaperStore;
import com.cyranex.android.utils.ThreadPoolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveFilterManager {

    /**
     * Static catalogue built once in the static block. refreshFilters later sets zipPath on
     * these same objects in place.
     */
    private static final List<LiveFilter> filters = new ArrayList<>();
    /**
     * Filters to purge at the start of each refreshFilters call; deleteRemovedFilters reads each
     * one's zipPath and packageName.
     */
    private static final List<LiveFilter> removedFilters = new ArrayList<>() ;

    /**
     * Type codes stored in LiveFilter.type. These fields are declared above the static block, so
     * they already hold 1 and 2 when it runs. Reassigning them later does not change catalogue
     * entries that were already built, or rows already stored.
     */
    public static int TYPE_STATIC = 1 ;
    public static int TYPE_DOWNLOAD = 2 ;
    /**
     * Stops a second refresh from being queued while one is pending or running. It is set before
     * the task is queued and cleared by the task itself.
     */
    private static boolean initializing = false;

    /**
     * Maps a package name to a mipmap resource id. Each of the 27 download-type catalogue entries
     * has a key here. The three static ones (snow, smoke, celebrate) have none, so get returns
     * null for them.
     */
    public static final HashMap<String, Integer> iconResByPackage = new HashMap<>();

    static {
        // Runs once when the class loads and builds 30 entries. The first three use the
        // six-argument constructor, so they start as downloaded with no URL. The other 27 use the
        // URL constructor and start not downloaded. This list order is the order in which
        // insertFilters receives them.
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        // The display name given here is the value refreshFilters matches against storage entry
        // names, for example "Snow" against a LiveFilterEntry whose name is "Snow".
        filters.add(new LiveFilter("com.filter.plugins.livefilter.snow","Snow" , TYPE_STATIC , 1, false, false));
        filters.add(new LiveFilter("com.filter.plugins.livefilter.smoke","Smoke" , TYPE_STATIC , 2, false, false));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.celebrate","Celebrate" , TYPE_STATIC , 3, false, false));
        // From this entry on, every filter carries a download URL and TYPE_DOWNLOAD. The fourth
        // argument becomes its order_index.
        filters.add(new LiveFilter("com.filter.plugins.livefilter.colorsmoke1","Colorsmoke1" , TYPE_DOWNLOAD , 4, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/d6d1173e6bb8d17abfb40131538d211c.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        // The only entry created with lock = true.
        filters.add(new LiveFilter("com.filter.plugins.livefilter.colorsmoke2","Colorsmoke2" , TYPE_DOWNLOAD , 5, false, true , "http://cdn.filterstore.example/uploadonly/201901/112/1655d5e7f3937a86bd81e33fd4162077.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.colorsmoke3","Colorsmoke3" , TYPE_DOWNLOAD , 6, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/02f15d3ee75b2a64de1fe94220b26579.zip"));
        filters.add(new LiveFilter("com.filter.plugins.livefilter.colorsmoke4","Colorsmoke4" , TYPE_DOWNLOAD , 7, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/1b870014badd153600dbd3194fabf0f5.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.spotlight1","Spotlight1" , TYPE_DOWNLOAD , 8, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/1fdc599d27270b87985a61bc8c5cb692.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.spotlight2","Spotlight2" , TYPE_DOWNLOAD , 9, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/c0fa38ee593269138c44c5f92112c537.zip"));
        filters.add(new LiveFilter("com.filter.plugins.livefilter.energy","Energy" , TYPE_DOWNLOAD , 10, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/aef04dde774a93236a3d3eb1a772c1e3.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.ray","Ray" , TYPE_DOWNLOAD , 11, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/a8c8a6720a239bc372eb9b3453311ffd.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.radiaton","Radiaton" , TYPE_DOWNLOAD , 12, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/a40f63f24d17bc4430a743209919fbfe.zip"));
        filters.add(new LiveFilter("com.filter.plugins.livefilter.whirlpool","Whirlpool" , TYPE_DOWNLOAD , 13, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/109d45b275db8f1253c37cf92e50973d.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.watering","Watering" , TYPE_DOWNLOAD , 14, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/87ade528cfd70c957a69615fc7d6c8a7.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.waterdrop","Waterdrop" , TYPE_DOWNLOAD , 15, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/a70f14972c5fdb99cba703a80e69d9f6.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.raining","Raining" , TYPE_DOWNLOAD , 16, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/3bf0403038fe47b6609f006073955e6c.zip"));
        filters.add(new LiveFilter("com.filter.plugins.livefilter.cloud","Cloud" , TYPE_DOWNLOAD , 17, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/e112c4c842eaa62a9962f2201c2708ae.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.snowing1","Snowing1" , TYPE_DOWNLOAD , 18, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/ef6387e049f51455a55ef05f620cdddf.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.snowing2","Snowing2" , TYPE_DOWNLOAD , 19, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/4dac6fd838b722f63d51acb53aee04ab.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.spark","Spark" , TYPE_DOWNLOAD , 20, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/6ce27f182f7630bb9a758f365aa3efd8.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.fire","Fire" , TYPE_DOWNLOAD , 21, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/2e7d4a5bb480f053fc622ba10749efa3.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.lanterns","Lanterns" , TYPE_DOWNLOAD , 22, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/f8155b104f2a6bd11d12aa70e2f05db2.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.heart1","Heart1" , TYPE_DOWNLOAD , 23, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/a40ddc6705d68389cdd66e74c413952c.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.heart2","Heart2" , TYPE_DOWNLOAD , 24, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/5da1172557f88c76a3d55365fe2299c5.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.glitch","Glitch" , TYPE_DOWNLOAD , 25, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/096ce2f2c8d7b2d2a753489e7925b8d0.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.flowinglight","Flowinglight" , TYPE_DOWNLOAD , 26, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/0a2212b6bed2ee2ee8cd9c68ffed97ab.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.lightshadow","Lightshadow" , TYPE_DOWNLOAD , 27, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/20bd6d9ca573dd4fd5b4d38744e1147f.zip"));
        filters.add(new LiveFilter("com.filter.plugins.livefilter.fallinglight","Fallinglight" , TYPE_DOWNLOAD , 19, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/44aa42dd1db640f1ef100e4ca3f2741c.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.like","Like" , TYPE_DOWNLOAD , 20, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/acd74a57e45d3bf6ce38244fb84d8aec.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filters.add(new LiveFilter("com.filter.plugins.livefilter.star","Star" , TYPE_DOWNLOAD , 21, false, false ,"http://cdn.filterstore.example/uploadonly/201901/112/40f5af2adefdc2d2f06298729238b87f.zip"));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;


        // The keys repeat the catalogue package names character for character; a key that differs
        // would leave that filter without an icon entry.
        iconResByPackage.put("com.filter.plugins.livefilter.radiaton", R.mipmap.live_filter_icon_radiaton);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.fire", R.mipmap.live_filter_icon_fire);
        iconResByPackage.put("com.filter.plugins.livefilter.lanterns", R.mipmap.live_filter_icon_lamterns);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.heart1", R.mipmap.live_filter_icon_heart1);
        iconResByPackage.put("com.filter.plugins.livefilter.heart2", R.mipmap.live_filter_icon_heart2);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.glitch", R.mipmap.live_filter_icon_glitch);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.lightshadow", R.mipmap.live_filter_icon_lightshadow);
        iconResByPackage.put("com.filter.plugins.livefilter.fallinglight", R.mipmap.live_filter_icon_fallinglight);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.like", R.mipmap.live_filter_icon_like);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.star", R.mipmap.live_filter_icon_star);
        iconResByPackage.put("com.filter.plugins.livefilter.ray", R.mipmap.live_filter_icon_ray);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.spotlight1", R.mipmap.live_filter_icon_spotlight1);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.spotlight2", R.mipmap.live_filter_icon_spotlight2);
        iconResByPackage.put("com.filter.plugins.livefilter.flowinglight", R.mipmap.live_filter_icon_flowinglight);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.raining", R.mipmap.live_filter_icon_raining);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.snowing1", R.mipmap.live_filter_icon_snowing1);
        iconResByPackage.put("com.filter.plugins.livefilter.snowing2", R.mipmap.live_filter_icon_snowing2);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.spark", R.mipmap.live_filter_icon_spark);
        iconResByPackage.put("com.filter.plugins.livefilter.whirlpool", R.mipmap.live_filter_icon_whirlpool);
        iconResByPackage.put("com.filter.plugins.livefilter.watering", R.mipmap.live_filter_icon_watering);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.waterdrop", R.mipmap.live_filter_icon_waterdrop);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.colorsmoke1", R.mipmap.live_filter_icon_colorsmoke1);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.colorsmoke2", R.mipmap.live_filter_icon_colorsmoke2);
        iconResByPackage.put("com.filter.plugins.livefilter.colorsmoke3", R.mipmap.live_filter_icon_colorsmoke3);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.colorsmoke4", R.mipmap.live_filter_icon_colorsmoke4);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.cloud", R.mipmap.live_filter_icon_cloud);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        iconResByPackage.put("com.filter.plugins.livefilter.energy", R.mipmap.live_filter_icon_energy);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }

    /**
     * Returns at once, and the refresh runs on ThreadPoolUtil's pool. Once
     * WallpaperStore.isFilterSynced returns true, and refreshFilters sets that after it inserts,
     * later calls do nothing.
     */
    public static void initAsync() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        if (!initializing && !WallpaperStore.getInstance().isFilterSynced()) {
            // Set on the calling thread before queuing, so a second call made before the task
            // starts sees it and returns.
            initializing = true;
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    refreshFilters(MyApplication.getApplication());
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    // Cleared after refreshFilters returns, including when that run inserted
                    // nothing.
                    initializing = false;
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                }
            });
        }
    }

    /**
     * Does its file and database work on the calling thread; initAsync calls it from a pool
     * thread. The context argument is used only for loadLiveFilters, while the database is opened
     * with the application object.
     */
    public static void refreshFilters(Context context) {
        // Purging runs first, whether or not loadLiveFilters finds anything, so removed filters
        // are cleared even on a run that inserts nothing.
        deleteRemovedFilters();
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        List<LiveFilterEntry> filterInfos = StoragePaths.loadLiveFilters(context);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;

        // If loadLiveFilters returns null or an empty list, nothing is inserted and neither flag
        // is set, so the next initAsync call repeats the whole refresh.
        if (filters != null && filterInfos != null && filterInfos.size() > 0) {
            // Every filter is matched against every info item by display name. If several items
            // share a key, the last one wins the zipPath. Filters with no match keep their
            // current zipPath.
            for (int i = 0; i < filters.size(); i++) {
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                // This loop sets zipPath on the shared catalogue object, so the value is also
                // written to that row's zipPath column when the list is inserted below.
                LiveFilter filter = filters.get(i);
                for (LiveFilterEntry info : filterInfos) {
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    // Example: for the catalogue filter whose display name is "Fire", an entry
                    // whose getName() returns "Fire" supplies its getFilePath() as zipPath. An
                    // entry named "fire" would not match, because String.equals is case-sensitive.
                    if (filter.getDisplayName().equals(info.getName())) {
                        MyApplication.screenState = 2;
                        MyApplication.screenMode = 3;
                        filter.setZipPath(info.getFilePath());
                    }
                }
            }
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            // REPLACE on the unique packageName index deletes an existing row and inserts the
            // catalogue object again. Values that were saved for that package (downloaded, isNew,
            // needPay, row id) are reset to the catalogue defaults.
            ResourceDatabase.getInstance(MyApplication.getApplication()).liveFilterDao().insertFilters(filters);
            // Both flags are set only after insertFilters returns, so neither is set if the insert
            // throws. The preference is written before the WallpaperStore flag.
            setInitSuccess(true);
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            // This is the flag initAsync checks, so once it is set, later initAsync calls skip the
            // refresh.
            WallpaperStore.getInstance().setFilterSynced(true);
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
        }
    }

    /**
     * For each removed filter, deletes the plugin file named by its zipPath, then deletes its
     * row by package name. The row is deleted even if the file is missing or cannot be removed.
     */
    public static void deleteRemovedFilters() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        for (int i = 0; i < removedFilters.size(); i++) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            LiveFilter filter = removedFilters.get(i);
            // A null zipPath is absorbed inside deleteFile, so the row delete that follows still
            // runs.
            deleteFile(filter.getZipPath());
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            ResourceDatabase.getInstance(MyApplication.getApplication()).liveFilterDao().deleteByPackageName(filter.getPackageName());
        }
    }

    /**
     * Returns false when the key has never been written, that is, until a refresh has inserted the
     * catalogue or someone calls setInitSuccess.
     */
    public static boolean isInitSuccess() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        SharedPreferences preferences = getPreferences();
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return preferences.getBoolean("pre_key_live_filter_is_init_success", false);
    }

    public static void setInitSuccess(boolean isSuccess) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isInitSuccess sees the new value straight away in this process.
        getPreferences().edit().putBoolean("pre_key_live_filter_is_init_success", isSuccess).apply();
    }

    private static SharedPreferences getPreferences() {
        // Uses the process-wide default preferences file, so the success key shares that file with
        // any other code that uses it.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication());
    }

    /**
     * Room generates the implementation, and this code reaches it through
     * ResourceDatabase.liveFilterDao().
     */
    @Dao
    public interface LiveFilterDao {

        /**
         * Rows that share an order_index come back in whatever order SQLite picks, because the
         * query sorts on nothing else.
         */
        @Query("select * FROM tb_live_filter ORDER BY order_index")
        List<LiveFilter> getAllFilters();

        /**
         * Room returns null when no row has this package name; the unique index allows at most one
         * match.
         */
        @Query("select * FROM tb_live_filter where packageName = :packageName")
        LiveFilter findByPackageName(String packageName);

        /**
         * Finds the row by the primary key _id, so the object needs the rowId it was read with. A
         * catalogue object still at 0 matches no row.
         */
        @Update(onConflict = OnConflictStrategy.REPLACE)
        void updateFilter(LiveFilter liveFilter);

        /**
         * Room runs the list insert inside one transaction.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insertFilters(List<LiveFilter> filters);

        /**
         * Because packageName is unique, this deletes zero or one row; a name with no row leaves
         * the table unchanged.
         */
        @Query("DELETE FROM tb_live_filter WHERE packageName = :packageName")
        void deleteByPackageName(String packageName);
    }

    /**
     * Deletes the file if it exists and ignores the boolean that delete returns. A null name makes
     * new File throw NullPointerException, which the catch prints, so the method returns normally
     * in every case.
     */
    public static void deleteFile(String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
