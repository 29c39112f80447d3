/*
 * Lets the user apply a live filter to a photo, preview it and install the result as a live
 * wallpaper served by GlWallpaperService. onCreate reads the entrance and photo bean from the
 * intent, then either decodes the photo off the main thread or uses the static bitmap supplied for
 * the camera entrance. showPreview then builds the filter list from the database, crops the image
 * to the screen's aspect ratio and hands it to the GPU preview view. Filter selection and the two
 * seek bars change currentFilter directly. The set-wallpaper button compares the selection with
 * the last applied package and the speed and alpha saved in default shared preferences, then
 * either broadcasts a change to the running service or opens the system live-wallpaper chooser;
 * success arrives through onActivityResult or ChangeReceiver.
 */
package com.cyranex.android.livewallpaper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.gl.GLController;
import com.miritix.camera.android.filter.utils.ILiveFilter;
import com.cyranex.android.AdManager;
import com.cyranex.android.MyApplication;
import com.cyranex.android.R;
import com.cyranex.android.WallPaperSuccessActivity;
import com.cyranex.android.bean.AllBean;
import com.cyranex.android.database.ResourceDatabase;
import com.cyranex.android.database.dao.LiveFilter;
import com.cyranex.android.download.DownloadManager;
import com.cyranex.android.livewallpaper.adapter.WallpaperAdapter;
import com.cyranex.android.livewallpaper.service.GlWallpaperService;
import com.cyranex.android.livewallpaper.util.PluginFilterLoader;
import com.cyranex.android.livewallpaper.view.WallPaperGpuImageView;
import com.cyranex.android.utils.AllUtils;
import com.cyranex.android.utils.ThreadPoolUtil;

import java.util.List;

/**
 * Serves as its own click listener for the back button, the set-wallpaper button and the
 * completion layout, and as the listener for both seek bars, so each callback branches on the view
 * or seek bar it receives.
 */
public class WallpaperActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Preview view: it receives each selected filter, and after layout it receives croppedBitmap.
     */
    private WallPaperGpuImageView gpuImage;
    private LinearLayout identifyLayout;
    /**
     * The alpha and speed rows start hidden and are shown only when a filter at a list position
     * other than 0 is selected.
     */
    private View alphaLayout;
    private View speedLayout;
    private View completeLayout;
    /**
     * Hidden as soon as a bitmap is available, whether it was loaded in the background or passed
     * in statically.
     */
    private View loadingLayout;
    private AppCompatSeekBar alphaSeekBar;
    private AppCompatSeekBar speedSeekBar;
    private ImageView completeIcon;
    /**
     * Null until the adapter reports a selection; onProgressChanged ignores both seek bars while
     * it is null.
     */
    private GPUImageFilter currentFilter;
    /**
     * Stays null until showPreview runs, and the set-wallpaper click does nothing while it is
     * null.
     */
    private WallpaperAdapter filterAdapter;
    private RecyclerView filterList;
    private IntentFilter intentFilter;
    /**
     * Set back to null in onStop, so registerChangeReceiver builds a fresh receiver on the next
     * start.
     */
    private ChangeReceiver receiver;
    /**
     * Screen-sized copy of the photo, built by drawCroppedBitmap; it is previewed, saved and given
     * to GlWallpaperService.
     */
    private Bitmap croppedBitmap;

    /**
     * Supplied by the caller for the camera entrance; onDestroy recycles it and sets it to null.
     */
    public static Bitmap bitmap;
    public static final String EXTRA_PHOTO_BEAN = "res_bean";//刚才选择的图片
    /**
     * An absent extra leaves this at -1. Only the value 1 requires a photo bean.
     */
    private int entrance;//刚才来自于哪个入口 1:从首页选择图片 2: 拍照
    private AllBean.GalleryPhotoBean photoBean;//刚才选择的图片

    public static final int ENTRACE_HOME_GALLERY = 1;
    public static final int ENTRACE_HOME_CAMER = 2;

    /**
     * Starts at -1 and takes the speed bar's progress whenever it changes while a live filter is
     * selected.
     */
    private int speedProgress = -1;
    /**
     * The alpha bar's progress divided by 100, so a progress of 50 gives 0.5; it starts at -0.1
     * until the bar first changes.
     */
    private float alphaValue = -0.1f;
    /**
     * Package name last applied by this instance. It is null at first, so the first click with a
     * non-empty package name always applies.
     */
    private String currentPkgName;
    /**
     * Both the back key and a tap on completeLayout hide that layout only when this flag is true
     * and the layout is visible.
     */
    private boolean completeDismissable;
    /**
     * Action shared by sendWallPaperChangeBrocast and ChangeReceiver.
     */
    public static final String ACTION_WALLPAPER_CHANGE_SUCCESS = "action.wallpaper.change.success";

    /**
     * Writes 2 into MyApplication.screenState and 3 into MyApplication.screenMode, both before and
     * after super.onCreate; the same pair of writes recurs throughout this file with the same
     * values.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        super.onCreate(savedInstanceState);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        Intent intent = getIntent();
        if (intent != null) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            // Any entrance value other than the camera one leads to the background load below.
            entrance = intent.getIntExtra("extra_entrance", -1);
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            photoBean = intent.getParcelableExtra(EXTRA_PHOTO_BEAN);
            // The gallery entrance cannot work without a bean, so the activity finishes before any
            // layout is set. The return is needed because finish() does not stop this method.
            if (photoBean == null && entrance == ENTRACE_HOME_GALLERY) {
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                finish();
                return;
            }
        } else {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            finish();
            return;
        }

        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        setContentView(R.layout.activity_wallpaper_layout);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        initViews();

        // The load is skipped only for the camera entrance with a static bitmap already set. Every
        // other case, including the camera entrance with a null bitmap, decodes from photoBean.
        if (entrance != ENTRACE_HOME_CAMER || bitmap == null) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            loadImageAsync();
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
        } else {
            // No background work runs on this path, so the loading view is hidden at once.
            loadingLayout.setVisibility(View.GONE);
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            showPreview(bitmap);
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
        }

    }


    /**
     * Must run before showPreview, which uses filterList, gpuImage and the seek bars looked up
     * here.
     */
    private void initViews() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filterList = findViewById(R.id.wallpaper_recyclerview);
        gpuImage = findViewById(R.id.gpuImageView);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        identifyLayout = findViewById(R.id.identify_layout);
        alphaSeekBar = findViewById(R.id.wallper_alpha_seekbar);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        speedSeekBar = findViewById(R.id.wallper_wallper_speed);
        alphaLayout = findViewById(R.id.alpha_layout);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        speedLayout = findViewById(R.id.speed_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;

        completeLayout = findViewById(R.id.set_wallpaper_complete_layout);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        completeIcon = findViewById(R.id.wallpaper_complete_icon);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;

        alphaLayout.setVisibility(View.GONE);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        speedLayout.setVisibility(View.GONE);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        // Both bars share one listener; onProgressChanged tells them apart by reference.
        alphaSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;

        completeLayout.setOnClickListener(this);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        findViewById(R.id.back).setOnClickListener(this);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        findViewById(R.id.set_wallpaper).setOnClickListener(this);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;

    }


    /**
     * Decodes photoBean on a background thread through AllUtils.AsyncTask and continues on the
     * main thread in onPostExecute. Its parameter named bitmap hides the static field of the same
     * name.
     */
    private void loadImageAsync() {
        new AllUtils.AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                return AllUtils.BitmapUtil.loadBitmap(photoBean);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                // A failed decode shows a toast and closes the screen, because nothing can be
                // previewed.
                if (bitmap == null) {
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    // If the screen is already closing, it leaves without a toast.
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(WallpaperActivity.this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    finish();
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    showPreview(bitmap);
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                }
            }
        }.execute();
    }

    /**
     * Builds the filter list, then the cropped bitmap, then the preview. croppedBitmap must exist
     * before layoutPreview reads it. The change receiver is also registered here, but only while
     * the screen is started: onStop unregisters it, and a later onStart registers it again.
     */
    private void showPreview(Bitmap bitmap) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        // The database query in initDatas runs on the calling thread, which is the main thread on
        // both paths into showPreview.
        initDatas();
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        drawCroppedBitmap(bitmap);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        layoutPreview(croppedBitmap);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            registerChangeReceiver();
        }
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        AdManager.getInstance().showAd();
    }

    /**
     * Loads every stored LiveFilter, wraps them in a WallpaperAdapter and shows them as a
     * horizontal list. The adapter reports selections through the callback below.
     */
    public void initDatas() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        List<LiveFilter> liveFilters = ResourceDatabase.getInstance(this).liveFilterDao().getAllFilters();
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filterAdapter = new WallpaperAdapter(this, liveFilters, new FilterSelectListener() {

            @Override
            public void onFilterSelected(GPUImageFilter filter, int position, boolean fromUser) {
                currentFilter = filter;
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                gpuImage.setFilter(currentFilter);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                // Position 0 hides both control rows; any other position shows them.
                alphaLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                speedLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                // fromUser decides whether the filter's current values are copied into the seek
                // bars; see the two update methods.
                updateAlphaControl(fromUser);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                updateSpeedControl(fromUser);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
            }
        });

        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        filterList.setAdapter(filterAdapter);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        // With no item animator, adapter updates redraw the list without animation.
        filterList.setItemAnimator(null);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;

    }


    /**
     * Shows the alpha bar only when PluginFilterLoader reports intensity support. For a selection
     * made by the user, it moves the bar to the filter's intensity times 100, clamped to 0..100.
     */
    private void updateAlphaControl(boolean fromUser) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        boolean hasIntensity = PluginFilterLoader.supportsIntensity(currentFilter);
        alphaSeekBar.setVisibility(hasIntensity ? View.VISIBLE : View.GONE);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        if (currentFilter != null && hasIntensity && fromUser) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            float intensity = currentFilter.getIntensity();
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            // For example, an intensity of 0.734 gives 73.4, which the cast truncates to 73; 1.4
            // gives 100 and -0.2 gives 0. If setProgress changes the bar, onProgressChanged writes
            // 73/100 = 0.73 back into the filter, so the intensity is rounded to hundredths.
            int progress = (int) Math.min(100.0f, Math.max(0.0f, intensity * 100.0f));
            alphaSeekBar.setProgress(progress);
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
        }
    }

    /**
     * Copies the live speed into the speed bar only for ILiveFilter instances chosen by the user.
     * A resulting progress change also passes through onProgressChanged, which updates
     * speedProgress.
     */
    private void updateSpeedControl(boolean fromUser) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        if (currentFilter instanceof ILiveFilter && fromUser) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            int progress = ((ILiveFilter) currentFilter).getLiveSpeed();
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            speedSeekBar.setProgress(progress);
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
        }
    }


    /**
     * Renders the centre crop of src into a new screen-sized ARGB_8888 bitmap, stored in
     * croppedBitmap. The crop is matched to the screen's aspect ratio first, so the scaling onto
     * the screen rectangle does not distort the image. This bitmap is the one that is previewed,
     * saved and handed to the wallpaper service.
     */
    private void drawCroppedBitmap(Bitmap src) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        Rect destRect = new Rect(0, 0, AllUtils.ScreenUtil.screenWidth, AllUtils.ScreenUtil.screenHeight);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        croppedBitmap = Bitmap.createBitmap(AllUtils.ScreenUtil.screenWidth, AllUtils.ScreenUtil.screenHeight, Bitmap.Config.ARGB_8888);
        Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        cropSetSquare(rect, AllUtils.ScreenUtil.screenWidth * 1.0f / AllUtils.ScreenUtil.screenHeight);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        Canvas canvas = new Canvas(croppedBitmap);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        canvas.drawBitmap(src, rect, destRect, new Paint(Paint.ANTI_ALIAS_FLAG));
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }

    /**
     * Shrinks rect in place, evenly on both sides, until width/height matches ratio. A null rect
     * or an exactly equal ratio leaves it unchanged.
     */
    public static void cropSetSquare(Rect rect, float ratio) {
        if (rect == null) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            return;
        }
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        float w = rect.width();
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        float h = rect.height();
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        float tmpRatio = w / h;
        if (tmpRatio == ratio) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            return;
        }

        // A source narrower than the target loses rows at the top and bottom. For example,
        // 1000x3000 with ratio 0.5625 gives (int)(3000 - 1777.78) = 1222, halved to 611, which
        // leaves rows 611..2389, a height of 1778.
        if (tmpRatio < ratio) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            // The cast applies before the division by 2, so the fraction is dropped first and the
            // integer is then halved.
            int offset = (int) (h - (w / ratio)) / 2;
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            rect.set(rect.left, rect.top + offset, rect.right, rect.bottom - offset);
        } else {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            int offset = (int) (w - (h * ratio)) / 2;
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            rect.set(rect.left + offset, rect.top, rect.right - offset, rect.bottom);
        }
    }

    /**
     * Sizes the preview view to the bitmap's aspect ratio, then hands it the bitmap. The work is
     * posted so that it runs after layout, when gpuImage has a measured width and height; before
     * that, both could still be zero. The size is taken from croppedBitmap, not img; img is only
     * checked for null.
     */
    private void layoutPreview(Bitmap img) {
        if (img == null) {
            return;
        }

        filterList.post(new Runnable() {
            @Override
            public void run() {
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                int maxWidth = gpuImage.getWidth();
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                int maxHeight = gpuImage.getHeight();
                int width = croppedBitmap.getWidth();
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                int height = croppedBitmap.getHeight();
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                // fit the preview inside the view while keeping the bitmap's aspect ratio
                if (width * 1.0f / height < maxWidth * 1.0f / maxHeight) {
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    // For example, a 1080x1600 view and a 1080x1920 bitmap: 0.5625 < 0.675, so the
                    // width becomes 1600/1920*1080 + 0.5 = 900.5, cast to 900, and the height
                    // stays 1600.
                    maxWidth = (int) (maxHeight * 1.0f / height * width + 0.5f);
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                } else {
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    maxHeight = (int) (maxWidth * 1.0f / width * height + 0.5f);
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                }
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                // The cast requires gpuImage's layout params to be FrameLayout.LayoutParams; any
                // other type throws ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gpuImage.getLayoutParams();
                layoutParams.width = maxWidth;
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                layoutParams.height = maxHeight;
                gpuImage.setLayoutParams(layoutParams);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                gpuImage.setScaleType(GLController.ScaleType.FIT_CENTER);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                gpuImage.setImage(croppedBitmap);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
            }
        });

    }

    /**
     * Puts the photo bean and entrance into the extras that onCreate reads. It does not set the
     * static bitmap, so the camera entrance skips loading only if WallpaperActivity.bitmap was set
     * before this call.
     */
    public static void startWallPaperActivity(Context context, AllBean.GalleryPhotoBean bean, int entrance) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        Intent intent = new Intent(context, WallpaperActivity.class);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        intent.putExtra(EXTRA_PHOTO_BEAN, bean);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        intent.putExtra("extra_entrance", entrance);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        context.startActivity(intent);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }

    /**
     * Called by WallpaperAdapter with the chosen filter, its list position and whether the user
     * made the choice.
     */
    public interface FilterSelectListener {
        void onFilterSelected(GPUImageFilter filter, int position, boolean fromUser);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        if (currentFilter != null) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            if (seekBar == speedSeekBar) {
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                if (currentFilter instanceof ILiveFilter) {
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    speedProgress = progress;
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    ((ILiveFilter) currentFilter).setLiveSpeed(progress);
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                }
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
            } else if (seekBar == alphaSeekBar) {
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                // For example, progress 73 becomes an intensity of 0.73.
                alphaValue = progress / 100.0f;
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                currentFilter.setIntensity(alphaValue);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            boolean isLiveWallpaperServiceRunning = isServiceWork(this, GlWallpaperService.WALLPAPERSERVICE_PKGNAME);
            if ((resultCode == Activity.RESULT_OK || isLiveWallpaperServiceRunning) && gpuImage != null) {
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                WallPaperSuccessActivity.startWallPaperSuccessActivity(this);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                finish();
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            if (completeDismissable && completeLayout.getVisibility() == View.VISIBLE) {
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                completeLayout.setVisibility(View.GONE);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                return true;
            }
            AdManager.getInstance().showAd();
        }
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceWork(Context mContext, String serviceName) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        boolean isWork = false;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        // Compares serviceName with the class name of each running service's ComponentName, so the
        // argument must be a fully qualified class name. On newer platform releases,
        // getRunningServices lists only the caller's own services.
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        // An empty list returns false straight away.
        if (runningService.size() <= 0) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            return false;
        }

        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        for (int i = 0; i < runningService.size(); i++) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            if (runningService.get(i).service.getClassName().equals(serviceName)) {
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                isWork = true;
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                break;
            }
        }
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return isWork;
    }


    @Override
    public void onClick(View v) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        int viewId = v.getId();
        if (viewId == R.id.back) {//返回
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            AdManager.getInstance().showAd();
            finish();

        } else if (viewId == R.id.set_wallpaper) {//设置壁纸
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            if (filterAdapter == null) {
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                return;
            }
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            boolean isLiveWallpaperServiceRunning = WallpaperActivity.isServiceWork(this, GlWallpaperService.WALLPAPERSERVICE_PKGNAME);
            float preKeyLiveWallpaperSpeedValue = getPreKeyLiveWallpaperSpeedValue();
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            float preKeyLiveWallpaperAlpha = getPreKeyLiveWallpaperAlpha();
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            // The adapter's selected name is used as the filter package name sent to the service
            // or stored in preferences.
            String pkgName = filterAdapter.getSelectedName();
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            // An empty name also leads to nothing being applied.
            if (!TextUtils.isEmpty(pkgName) && !"com.filter.plugins.livefilter.original".equals(pkgName)) {//原始筛选模式无需设置
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                // Applies whenever the package differs from the one this instance last applied, or
                // the service is not running.
                if (!pkgName.equals(currentPkgName) || !isLiveWallpaperServiceRunning) {
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    applyWallpaper(isLiveWallpaperServiceRunning, pkgName);
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                } else if (!TextUtils.isEmpty(pkgName) && pkgName.equals(currentPkgName)) {
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                    // With the same package and a running service, it re-applies only if a bar
                    // differs from the saved value. For example, a saved speed of 50 with the bar
                    // at 60 re-applies; a saved alpha of 0.5 with the alpha bar at 50 gives 50/100
                    // = 0.5 and does not.
                    if (preKeyLiveWallpaperSpeedValue != speedSeekBar.getProgress() || preKeyLiveWallpaperAlpha != (1.0f * alphaSeekBar.getProgress()) / 100) {
                        MyApplication.screenState = 2;
                        MyApplication.screenMode = 3;
                        applyWallpaper(isLiveWallpaperServiceRunning, pkgName);
                        MyApplication.screenState = 2;
                        MyApplication.screenMode = 3;
                    }
                    MyApplication.screenState = 2;
                    MyApplication.screenMode = 3;
                }
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
            }

        } else if (viewId == R.id.set_wallpaper_complete_layout) {//点击隐藏提示框
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            if (completeDismissable && completeLayout.getVisibility() == View.VISIBLE) {
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
                completeLayout.setVisibility(View.GONE);
                MyApplication.screenState = 2;
                MyApplication.screenMode = 3;
            }
        }
    }

    /**
     * 设置壁纸
     */
    private void applyWallpaper(boolean isLiveWallpaperServiceRunning, String pkgName) {
        // currentPkgName is updated first, so the next click compares against this package. The
        // speed and alpha are saved before either branch, so the next click compares against these
        // values.
        currentPkgName = pkgName;
        // Set before the broadcast or the chooser, so the static is already in place when the
        // service is told or started.
        GlWallpaperService.bitmap = croppedBitmap;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        // The save runs on the thread pool; this method returns without waiting for it.
        saveBitmap(croppedBitmap);
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        setPreKeyLiveWallpaperSpeedValue(speedSeekBar.getProgress());
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        // Stored as a fraction; for example, progress 73 is saved as 0.73, the form that onClick
        // compares against.
        setPreKeyLiveWallpaperAlphaValue((1.0f * alphaSeekBar.getProgress()) / 100);
        // A running service only needs the change broadcast. Otherwise the package is saved to
        // preferences and the system chooser is opened with request code 1.
        if (isLiveWallpaperServiceRunning) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            GlWallpaperService.sendWallPaperChangeBrocast(this, pkgName);//改变壁纸
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
        } else {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            setPreKeyLiveWallpaperPkgname(pkgName);
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            WallpaperActivity.setLiveWallpaper(this, 1);//启动设置壁纸
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
        }
    }

    /**
     * Keys in the default shared preferences. They hold the package, speed and alpha last applied.
     */
    public static final String PRE_KEY_LIVE_WALLPAPER_PKGNAME = "pre_key_live_wallpaper_pkgname";
    public static final String PRE_KEY_LIVE_WALLPAPER_SPEED_VALUE = "pre_key_live_wallpaper_speed_value";
    public static final String PRE_KEY_LIVE_WALLPAPER_ALPHA_VALUE = "pre_key_live_wallpaper_alpha_value";

    /**
     * Returns null when no package has been stored yet.
     */
    public static String getPreKeyLiveWallpaperPkgname() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return getPreferences().getString(PRE_KEY_LIVE_WALLPAPER_PKGNAME, null);
    }

    public static void setPreKeyLiveWallpaperPkgname(String pkgname) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        getPreferences().edit().putString(PRE_KEY_LIVE_WALLPAPER_PKGNAME, pkgname).apply();
    }

    public static float getPreKeyLiveWallpaperSpeedValue() {
        // Defaults to 50 when nothing has been saved.
        return getPreferences().getFloat(PRE_KEY_LIVE_WALLPAPER_SPEED_VALUE, 50f);
    }

    public static void setPreKeyLiveWallpaperSpeedValue(float value) {
        getPreferences().edit().putFloat(PRE_KEY_LIVE_WALLPAPER_SPEED_VALUE, value).apply();

    }

    public static float getPreKeyLiveWallpaperAlpha() {
        // Defaults to 0.5 when nothing has been saved.
        return getPreferences().getFloat(PRE_KEY_LIVE_WALLPAPER_ALPHA_VALUE, 0.5f);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void setPreKeyLiveWallpaperAlphaValue(float value) {
        getPreferences().edit().putFloat(PRE_KEY_LIVE_WALLPAPER_ALPHA_VALUE, value).apply();
    }

    /**
     * Uses the application context, so these static accessors work without an activity.
     */
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (filterAdapter != null) {
            filterAdapter.clearPreviewCache(true);
        }
        DownloadManager.getInstance().removeListeners(this);

        if (WallpaperActivity.bitmap != null && !WallpaperActivity.bitmap.isRecycled()) {
            WallpaperActivity.bitmap.recycle();
            WallpaperActivity.bitmap = null;
        }
        currentFilter = null;
    }

    private void saveBitmap(final Bitmap res) {
        // Runs the save on ThreadPoolUtil's pool. res is final so the Runnable can capture it.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                AllUtils.WallpaperStore.saveBitmap(res);
            }
        });
    }

    /**
     * Set by the first success broadcast that ChangeReceiver handles; later ones are ignored by
     * this instance.
     */
    boolean changeHandled = false;

    /**
     * 设置壁纸
     */
    public static void setLiveWallpaper(Activity activity, int requestCode) {

        // Opens the system live-wallpaper preview for GlWallpaperService in this app's package.
        // The outcome comes back to onActivityResult under requestCode. Any exception, such as no
        // activity handling the action, is printed and shown as a toast.
        try {
            Intent intent = new Intent();
            //当用户单击设置按钮以启动活动预览它。您还可以包括一个额外的字段EXTRA_LIVE_WALLPAPER_COMPONENT ，以说明预动画桌面应该指定活动组件的值。
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity.getApplicationContext().getPackageName(), GlWallpaperService.class.getCanonicalName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.set_wallpaper_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 接受改变壁纸广播
     */
    class ChangeReceiver extends BroadcastReceiver {

        /**
         * Set by registerChangeReceiver; it is the activity finished once the change succeeds.
         */
        private WallpaperActivity activity;

        @Override
        public void onReceive(Context context, @Nullable Intent intent) {
            if (intent == null) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), ACTION_WALLPAPER_CHANGE_SUCCESS)) {
                if (changeHandled) {
                    return;
                }
                changeHandled = true;

                WallPaperSuccessActivity.startWallPaperSuccessActivity(context);
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        public void setActivity(WallpaperActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Builds the receiver only when none exists, then registers it for the success action. It runs
     * from onStart and, for a started activity, from showPreview.
     */
    private void registerChangeReceiver() {
        if (receiver == null) {
            receiver = new WallpaperActivity.ChangeReceiver();
            receiver.setActivity(this);

        }
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
        }
        intentFilter.addAction(ACTION_WALLPAPER_CHANGE_SUCCESS);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerChangeReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }


    /**
     * 发送壁纸改变广播
     */
    public static void sendWallPaperChangeBrocast(Context context) {
        // Sets neither a package nor a component, so any receiver registered for the action can
        // get it, including ChangeReceiver while this activity is started.
        Intent intent = new Intent();
        intent.setAction(ACTION_WALLPAPER_CHANGE_SUCCESS);
        context.sendBroadcast(intent);
    }

}
