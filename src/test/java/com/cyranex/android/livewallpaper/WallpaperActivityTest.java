/*
 * Tests the wallpaper editor under native graphics. It covers opening the editor from the gallery
 * on a photo, the filter list and its seek bars, and saving a screen-sized crop. It then checks
 * the hand-off to the live wallpaper chooser or to a running service, and the failure paths for a
 * bad or missing photo or a screen destroyed before decoding. open writes the photo bytes to the
 * emulated card, starts the editor through its static starter, builds it from the recorded intent,
 * and settles background and looper work. widePhoto gives a 400x100 image whose colours show which
 * part the crop kept.
 */
package com.cyranex.android.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyranex.android.GalleryActivity;
import com.cyranex.android.MyApplication;
import com.cyranex.android.R;
import com.cyranex.android.TestMyApplication;
import com.cyranex.android.WallPaperSuccessActivity;
import com.cyranex.android.bean.AllBean;
import com.cyranex.android.livewallpaper.service.GlWallpaperService;
import com.cyranex.android.livewallpaper.view.WallPaperGpuImageView;
import com.miritix.camera.android.filter.utils.ILiveFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperActivityTest {
    private static final String SNOW = "com.filter.plugins.livefilter.snow";

    /** Opens the editor from the launcher for a photo file holding these bytes (null: no photo). */
    private static WallpaperActivity open(byte[] photo) throws Exception {
        GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class); // starts AdManager
        // A null photo leaves bean null, the case the last test covers.
        AllBean.GalleryPhotoBean bean = null;
        if (photo != null) {
            File file = new File(TestMyApplication.SDCARD, "photo.png");
            Files.write(file.toPath(), photo);
            bean = new AllBean.GalleryPhotoBean();
            bean.setPath(file.getPath());
        }
        WallpaperActivity.startWallPaperActivity(gallery, bean, WallpaperActivity.ENTRACE_HOME_GALLERY);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        // Clears the recorded starts so later getNextStartedActivity calls see only what the
        // editor starts.
        shadowOf(gallery).clearNextStartedActivities();
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        // Lets the photo decode and the filter list fill before the editor is returned.
        TestMyApplication.settle();
        return activity;
    }

    /** A wide PNG: red middle, blue sides, which the crop to the tall screen cuts away. */
    private static byte[] widePhoto() {
        int[] pixels = new int[400 * 100];
        for (int i = 0; i < pixels.length; i++) {
            // With rows 400 wide, x = i % 400; columns 131 to 269 satisfy |x - 200| < 70 and are
            // red, and the rest are blue.
            pixels[i] = Math.abs(i % 400 - 200) < 70 ? Color.RED : Color.BLUE;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 400, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void select(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.wallpaper_recyclerview);
        // Needs the row at position to be bound, and clicks its root layout rather than the item
        // view.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wallpaper_item_root_layout).performClick();
    }

    @Test
    public void editsPhotoWithSnowAndSetsLiveWallpaper() throws Exception {
        WallpaperActivity activity = open(widePhoto());
        // The loading overlay is hidden once the photo has decoded.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        View preview = activity.findViewById(R.id.gpuImageView);
        // The preview keeps the screen's aspect ratio within 0.02.
        assertEquals(width * 1f / height, preview.getWidth() * 1f / preview.getHeight(), 0.02f);

        RecyclerView list = activity.findViewById(R.id.wallpaper_recyclerview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Binds each position into a fresh holder, so rows off screen are read as well.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.wallpaper_name)).getText().toString());
        }
        // 31 rows: original plus the 30 stored filters.
        assertEquals(31, names.size());
        assertEquals(List.of("original", "Snow", "Smoke", "Celebrate", "Colorsmoke1"), names.subList(0, 5));
        // Fallinglight (order_index 19) is stored last but sorts before Lanterns (22)
        assertTrue(names.indexOf("Fallinglight") < names.indexOf("Lanterns"));

        View alpha = activity.findViewById(R.id.alpha_layout);
        View speed = activity.findViewById(R.id.speed_layout);
        select(activity, 1);
        // Choosing a filter shows both the alpha and speed controls, and choosing original hides
        // them both.
        assertTrue(alpha.getVisibility() == View.VISIBLE && speed.getVisibility() == View.VISIBLE);
        select(activity, 0);
        assertTrue(alpha.getVisibility() == View.GONE && speed.getVisibility() == View.GONE);
        select(activity, 1);
        ((SeekBar) activity.findViewById(R.id.wallper_wallper_speed)).setProgress(80);
        ((SeekBar) activity.findViewById(R.id.wallper_alpha_seekbar)).setProgress(30);
        WallPaperGpuImageView gpuImage = (WallPaperGpuImageView) preview;
        assertEquals(80, ((ILiveFilter) gpuImage.getFilter()).getLiveSpeed());
        // Speed progress 80 passes through unchanged, while alpha progress 30 becomes intensity
        // 0.3.
        assertEquals(0.3f, gpuImage.getFilter().getIntensity(), 0.001f);

        new File(GlWallpaperService.WALLPAPER_CACHE_FILE).delete(); // its path is fixed by the first test
        activity.findViewById(R.id.set_wallpaper).performClick();
        TestMyApplication.settle();
        // The saved image is decoded back from the cache file.
        Bitmap saved = BitmapFactory.decodeFile(GlWallpaperService.WALLPAPER_CACHE_FILE);
        // The saved image has the screen's size.
        assertEquals(width + "x" + height, saved.getWidth() + "x" + saved.getHeight());
        // Samples both edges and the centre of the middle row.
        for (int x : new int[]{2, width / 2, width - 3}) {
            int pixel = saved.getPixel(x, height / 2);
            assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60); // blue sides cut off
        }
        // The editor keeps the chosen Snow filter, speed 80 and alpha 0.3.
        assertEquals(SNOW, WallpaperActivity.getPreKeyLiveWallpaperPkgname());
        assertEquals(80f, WallpaperActivity.getPreKeyLiveWallpaperSpeedValue(), 0f);
        assertEquals(0.3f, WallpaperActivity.getPreKeyLiveWallpaperAlpha(), 0.001f);
        // With no wallpaper service running, the live wallpaper chooser is started for a result
        // and names GlWallpaperService.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
        assertEquals(new ComponentName(activity, GlWallpaperService.class),
                chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        // An OK result opens the success screen and finishes the editor.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(WallPaperSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void runningServiceGetsChangeBroadcastInsteadOfChooser() throws Exception {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(MyApplication.getApplication(), GlWallpaperService.class);
        // Reports GlWallpaperService as running before the editor opens.
        shadowOf(MyApplication.getApplication().getSystemService(ActivityManager.class)).setServices(List.of(running));
        WallpaperActivity activity = open(widePhoto());
        select(activity, 1);
        activity.findViewById(R.id.set_wallpaper).performClick();
        TestMyApplication.settle();
        // No chooser is started when the service is already running.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent change = shadowOf(MyApplication.getApplication()).getBroadcastIntents().stream()
                .filter(i -> GlWallpaperService.ACTION_WALLPAPER_CHANGE.equals(i.getAction())).findFirst().get();
        // The change broadcast names the selected filter.
        assertEquals(SNOW, change.getStringExtra(GlWallpaperService.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void undecodablePhotoToastsAndCloses() throws Exception {
        // Bytes that no image decoder accepts.
        WallpaperActivity activity = open("not an image".getBytes());
        // A load failure toasts and then closes the editor.
        assertEquals(activity.getString(R.string.load_image_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoDecodedAfterTheScreenClosedRegistersNoReceiver() throws Exception {
        Robolectric.setupActivity(GalleryActivity.class); // starts AdManager
        File file = new File(TestMyApplication.SDCARD, "photo.png");
        Files.write(file.toPath(), widePhoto());
        AllBean.GalleryPhotoBean bean = new AllBean.GalleryPhotoBean();
        bean.setPath(file.getPath());
        Intent intent = new Intent(MyApplication.getApplication(), WallpaperActivity.class)
                .putExtra(WallpaperActivity.EXTRA_PHOTO_BEAN, bean).putExtra("extra_entrance", WallpaperActivity.ENTRACE_HOME_GALLERY);
        List<Runnable> decoding = new ArrayList<>();
        // AsyncTask work is collected in decoding instead of being run, so the screen can be
        // destroyed first.
        ShadowPausedAsyncTask.overrideExecutor(decoding::add);
        Robolectric.buildActivity(WallpaperActivity.class, intent).setup().pause().stop().destroy();
        // Decoding completes only after destroy.
        decoding.forEach(Runnable::run);
        TestMyApplication.settle();
        // No receiver for the success action stays registered.
        assertTrue(shadowOf(MyApplication.getApplication()).getReceiversForIntent(
                new Intent(WallpaperActivity.ACTION_WALLPAPER_CHANGE_SUCCESS)).isEmpty());
    }

    @Test
    public void galleryEntranceWithoutPhotoClosesAtOnce() throws Exception {
        WallpaperActivity activity = open(null);
        // With the gallery entrance and no photo, the editor finishes and never inflates its
        // loading layout.
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.loading_layout));
    }
}
