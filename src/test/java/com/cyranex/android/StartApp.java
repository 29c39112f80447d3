/*
 * Seeds three solid-colour 64x48 PNGs, two under DCIM/Camera and one under Pictures, and registers
 * MediaStoreProvider under the media authority so the gallery can find them. It then starts the
 * gallery, lets background and main-thread work settle, and draws the decor view into a bitmap.
 * Native graphics mode makes that drawing and the PNG encoding produce actual pixels.
 */
package com.cyranex.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import com.cyranex.android.media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the launcher activity on Robolectric's phone, with a few
 * photos on its storage, and writes a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        for (int i = 0; i < colors.length; i++) {
            // i = 0 and 1 go to DCIM/Camera and i = 2 to Pictures; mkdirs is harmless when the
            // folder already exists.
            File dir = new File(TestMyApplication.SDCARD, i < 2 ? "DCIM/Camera" : "Pictures");
            dir.mkdirs();
            Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "photo" + i + ".png"))) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Registers the provider so queries on MediaStore.AUTHORITY reach it and list the seeded
        // photos.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        GalleryActivity activity = Robolectric.setupActivity(GalleryActivity.class);
        // Gives background loading and the looper about a second, so thumbnails are drawn before
        // the capture.
        TestMyApplication.settle();
        View screen = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; if layout had not happened, a zero width or height
        // would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // Relative to the working directory; the absolute form is what gets printed.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }
}
