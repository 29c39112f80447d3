package com.cyranex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Tells the user that the live wallpaper is set.
 */
public class WallPaperSuccessActivity extends AppCompatActivity {

    /**
     * Static entry point, so callers outside an activity can open the screen. The screen only
     * shows its layout.
     */
    public static void startWallPaperSuccessActivity(Context context) {
        Intent intent = new Intent(context, WallPaperSuccessActivity.class);
        // The caller may be the application or a receiver's context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_success);
    }
}
