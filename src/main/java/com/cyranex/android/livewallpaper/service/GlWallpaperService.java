/*
 * Runs an OpenGL live wallpaper: each engine draws through a LiveWallpaperEngine into the
 * wallpaper's own surface, over a bitmap decoded from a cached JPEG and kept in a static field
 * that all engines share. The plugin filter to apply is found by package name in the resource
 * database and loaded through PluginFilterLoader the first time the wallpaper becomes visible. Any
 * part of the app can switch filters by sending ACTION_WALLPAPER_CHANGE with a package name. The
 * engine's receiver then resets the renderer, gives it the bitmap again and loads the new filter.
 * onCreate must run before visibility changes, because it builds the view and renderer those
 * callbacks use.
 */
package com.cyranex.android.livewallpaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.ILiveFilter;
import com.cyranex.android.MyApplication;
import com.cyranex.android.database.ResourceDatabase;
import com.cyranex.android.database.dao.LiveFilter;
import com.cyranex.android.livewallpaper.LiveWallpaperEngine;
import com.cyranex.android.livewallpaper.WallpaperActivity;
import com.cyranex.android.livewallpaper.util.PluginFilterLoader;

public class GlWallpaperService extends WallpaperService {
    /**
     * Built when the class is initialised, from the application instance's files directory, so
     * MyApplication must already exist by the time this class loads.
     */
    public static final String WALLPAPER_CACHE_FILE    = MyApplication.getApplication().getFilesDir().getAbsolutePath() + "/DynamicPhoto/wallpaper.jpg";
    /**
     * Decoded only while null, so later changes to the cache file are not reread while this stays
     * set; it stays null if the file cannot be decoded.
     */
    public static Bitmap bitmap = null;
    public static final String ACTION_WALLPAPER_CHANGE = "action.wallpaper.change";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String WALLPAPERSERVICE_PKGNAME = "com.cyranex.android.livewallpaper.service.GlWallpaperService";

    /**
     * Only the most recently created engine is kept; each onCreateEngine call replaces it.
     */
    private WallpaperEngine engine;

    @Override
    public Engine onCreateEngine() {
        engine = new WallpaperEngine();
        return engine;
    }

    /**
     * Sends an implicit broadcast that every engine's ChangeReceiver listens for; on Android 13
     * and later those receivers are not exported, so only broadcasts from within the app reach
     * them.
     */
    public static void sendWallPaperChangeBrocast(Context context, String packageName)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_WALLPAPER_CHANGE);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        context.sendBroadcast(intent);
    }

    public class WallpaperEngine extends Engine {
        private WallpaperGlView glView;
        private LiveWallpaperEngine renderer;
        private GPUImageFilter filter;
        /**
         * Set after the first load attempt; together with the null check on filter, loading is
         * retried on each show until a filter is obtained.
         */
        private boolean filterLoaded;
        private String packageName;
        private ChangeReceiver changeReceiver;

        public WallpaperEngine() {
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            // Its getHolder is overridden, so the GL thread renders into this engine's wallpaper
            // surface rather than a window.
            glView = new WallpaperGlView(GlWallpaperService.this);
            renderer = new LiveWallpaperEngine(GlWallpaperService.this, false);
            renderer.setSurfaceView(glView);
            if(bitmap == null) {
                bitmap = BitmapFactory.decodeFile(WALLPAPER_CACHE_FILE);
            }
            renderer.setBitmap(bitmap);
            // May be empty when no filter was chosen, in which case loadFilter returns without
            // setting a filter.
            packageName = WallpaperActivity.getPreKeyLiveWallpaperPkgname();
            if(changeReceiver == null)
            {
                registerChangeReceiver();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                // For example, a package name with no database record leaves filter null, so every
                // time the wallpaper is shown the database is queried again.
                if(!filterLoaded || (filter == null)) {
                    loadFilter(packageName, false);
                    filterLoaded = true;
                }
                glView.onResume();
            } else {
                glView.onPause();
                renderer.pause();
            }
        }

        class WallpaperGlView extends GLSurfaceView {

            // Renders into the wallpaper's surface instead of a window surface
            @Override
            public SurfaceHolder getHolder()
            {
                return WallpaperEngine.this.getSurfaceHolder();
            }

            /**
             * Exposes the protected onDetachedFromWindow so onDestroy can stop the GL thread; the
             * framework calls that method only for views placed in a window.
             */
            public void detachFromWindow()
            {
                super.onDetachedFromWindow();
            }

            public WallpaperGlView(Context context) {
                super(context);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glView.detachFromWindow();
            // Clearing the field after unregistering keeps a second onDestroy from unregistering
            // the same receiver twice.
            if(changeReceiver != null)
            {
                unregisterReceiver(changeReceiver);
                changeReceiver = null;
            }
        }

        @Override
        public void onOffsetsChanged(final float xOffset, final float yOffset, float xOffsetStep,
                                     float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            glView.queueEvent(new Runnable() {

                @Override
                public void run() {
                }
            });
        }

        private void registerChangeReceiver()
        {
            changeReceiver = new ChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_WALLPAPER_CHANGE);
            // The flagged overload exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(changeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(changeReceiver, filter);
            }
        }

        /**
         * notifyChange is true only when the receiver triggers a reload, so a successful switch is
         * reported to WallpaperActivity. A null renderer, an empty name or a missing record
         * returns quietly, and any Throwable is printed and swallowed, so a broken plugin does not
         * stop the wallpaper.
         */
        private void loadFilter(String packageName, boolean notifyChange){
            try{
                if (renderer == null) {
                    return;
                }
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                LiveFilter liveFilter = ResourceDatabase.getInstance(GlWallpaperService.this).liveFilterDao().findByPackageName(packageName);
                if (liveFilter == null) {
                    return;
                }
                // The stored zip path is used as the apk path and the package name as the
                // class's package.
                filter = PluginFilterLoader.loadFilter(GlWallpaperService.this, liveFilter.getZipPath(), liveFilter.getPackageName());

                // The speed is stored as a float but passed on truncated, so 2.7 becomes 2.
                float liveWallpaperSpeed = WallpaperActivity.getPreKeyLiveWallpaperSpeedValue();
                float liveWallpaperAlpha = WallpaperActivity.getPreKeyLiveWallpaperAlpha();
                // Only filters implementing ILiveFilter receive the saved intensity and speed;
                // other filters keep their own defaults.
                if (filter instanceof ILiveFilter) {
                    filter.setIntensity(liveWallpaperAlpha);
                    ((ILiveFilter) filter).setLiveSpeed((int) liveWallpaperSpeed);
                }
                // Called even when loading produced null, so a failed load hands null to the
                // renderer.
                renderer.setFilter(filter, false);
                if(filter != null && notifyChange){
                    WallpaperActivity.sendWallPaperChangeBrocast(GlWallpaperService.this);
                }
            }catch(Throwable e){
                e.printStackTrace();
            }
        }

        class ChangeReceiver extends BroadcastReceiver
        {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent == null)
                {
                    return;
                }
                String action = intent.getAction();
                // TextUtils.equals accepts a null action without throwing.
                if(TextUtils.equals(action, ACTION_WALLPAPER_CHANGE))
                {
                    String wallpaperName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
                    // A missing or empty extra is ignored, and the current filter and package name
                    // stay in place.
                    if(!TextUtils.isEmpty(wallpaperName))
                    {
                        packageName = wallpaperName;
                        // The renderer is reset before the bitmap and the new filter are applied,
                        // so both are set on the renderer after the reset.
                        renderer.reset();
                        renderer.setBitmap(bitmap);
                        loadFilter(packageName, true);
                    }
                }
            }
        }
    }
    
}
