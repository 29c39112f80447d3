/*
 * Robolectric tests of the wallpaper service. A helper stores a picture and a filter choice as the
 * editor would, then builds the service's engine and makes it visible. The engine must load the
 * stored picture and the chosen plugin filter. Each change broadcast, delivered on the main
 * looper, swaps that filter and keeps its speed and intensity. The shown picture and the editor's
 * picture sit in static fields, so every test clears them afterwards.
 */
package com.cyranex.android.livewallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.android.internal.os.HandlerCaller;
import com.cyranex.android.AdManager;
import com.cyranex.android.TestMyApplication;
import com.cyranex.android.WallPaperSuccessActivity;
import com.cyranex.android.livewallpaper.WallpaperActivity;
import com.cyranex.android.utils.AllUtils;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.ILiveFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlWallpaperServiceTest {
    /**
     * Package name of a plugin filter; the filter class built from it is this name plus
     * ".PluginFilter".
     */
    private static final String SNOW = "com.filter.plugins.livefilter.snow";
    private GlWallpaperService.WallpaperEngine engine;

    /** The editor has saved the picture and the choice; the wallpaper engine starts and shows. */
    private void startWallpaper(String storedId) {
        TestMyApplication.awaitBackgroundWork();
        AllUtils.WallpaperStore.saveBitmap(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
        // Cleared so the engine has to read the 6x4 picture back from the store; the width check
        // in the first test depends on it.
        GlWallpaperService.bitmap = null;
        WallpaperActivity.setPreKeyLiveWallpaperPkgname(storedId);
        // Speed 30.7 reaches the filter as 30, so it is cut to a whole number rather than rounded,
        // as the tests check.
        WallpaperActivity.setPreKeyLiveWallpaperSpeedValue(30.7f);
        WallpaperActivity.setPreKeyLiveWallpaperAlphaValue(0.8f);
        GlWallpaperService service = Robolectric.setupService(GlWallpaperService.class);
        engine = (GlWallpaperService.WallpaperEngine) service.onCreateEngine();
        // The system's attach gives the engine its message caller before onCreate.
        ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(service, Looper.getMainLooper(), msg -> { }, true));
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
    }

    @After
    public void forgetSharedPictures() {
        // Both pictures are static and outlive the test instance, so leaving them set would hand
        // one test's picture to the next.
        GlWallpaperService.bitmap = null;
        WallpaperActivity.bitmap = null;
    }

    private GPUImageFilter shownFilter() {
        GPUImageFilter filter = ReflectionHelpers.getField(engine, "filter");
        // Asserts that the engine's filter is the very object its renderer draws with, so each
        // check reads the filter actually in use.
        assertSame(filter, ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "renderer"), "activeFilter"));
        return filter;
    }

    private void change(String id) {
        GlWallpaperService.sendWallPaperChangeBrocast(RuntimeEnvironment.getApplication(), id);
        // The broadcast is delivered through the main looper; idling it runs the receiver before
        // the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int successScreens() {
        int count = 0;
        Intent started;
        // Drains the started-activity queue, so each call counts only the success screens started
        // since the previous call.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (WallPaperSuccessActivity.class.getName().equals(started.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void changeBroadcastSwitchesFilterAndOpenEditorShowsSuccessOnce() {
        // An 8x8 picture in the editor, unlike the 6x4 stored one, shows which picture the engine
        // loaded.
        WallpaperActivity.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ActivityController<WallpaperActivity> editor = Robolectric.buildActivity(WallpaperActivity.class,
                new Intent().putExtra("extra_entrance", WallpaperActivity.ENTRACE_HOME_CAMER));
        AdManager.getInstance().start(editor.get(), false, true);
        editor.setup();

        startWallpaper(SNOW);
        assertEquals(6, GlWallpaperService.bitmap.getWidth());
        GPUImageFilter filter = shownFilter();
        assertEquals(SNOW + ".PluginFilter", filter.getClass().getName());
        assertEquals(30, ((ILiveFilter) filter).getLiveSpeed());
        assertEquals(0.8f, filter.getIntensity(), 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, successScreens());

        change("com.filter.plugins.livefilter.smoke");
        filter = shownFilter();
        assertEquals("com.filter.plugins.livefilter.smoke.PluginFilter", filter.getClass().getName());
        assertEquals(30, ((ILiveFilter) filter).getLiveSpeed());
        assertEquals(0.8f, filter.getIntensity(), 0f);
        // While the editor is open, the first switch opens one success screen and finishes the
        // editor.
        assertEquals(1, successScreens());
        assertTrue(editor.get().isFinishing());

        change(SNOW);
        assertEquals(SNOW + ".PluginFilter", shownFilter().getClass().getName());
        // The editor is finished now, so a further switch shows no success screen.
        assertEquals(0, successScreens());
    }

    @Test
    public void filterThatCannotLoadSendsNoSuccess() {
        startWallpaper(SNOW);
        // In the catalogue but not downloaded: there is no plugin file to load.
        change("com.filter.plugins.livefilter.colorsmoke1");
        // Checks every broadcast sent so far, so no success action may have gone out for the
        // failed load.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals(WallpaperActivity.ACTION_WALLPAPER_CHANGE_SUCCESS, sent.getAction());
        }
    }

    @Test
    public void hidingQueuesTheFilterToBeBuiltAgain() {
        startWallpaper(SNOW);
        GLSurfaceView.Renderer gl = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "renderer"), "renderer");
        // One frame is drawn first to run the work queued at start-up, so a non-empty queue
        // afterwards comes from hiding.
        gl.onDrawFrame(null);
        // The GL context is lost while hidden; the next frame must build the filter anew.
        engine.onVisibilityChanged(false);
        assertFalse(((Queue<?>) ReflectionHelpers.getField(gl, "runOnDraw")).isEmpty());
    }
}
