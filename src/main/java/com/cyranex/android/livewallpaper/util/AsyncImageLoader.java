/*
 * Shows a rounded thumbnail for each live filter in an ImageView, using an in-memory cache keyed
 * by package name. loadImage sets a cached drawable at once, or hands a LoadTask to the thread
 * pool. The task builds the drawable from a bundled resource, a downloaded plugin's icon or the
 * built-in icon table, then posts it to the main-thread handler as a LoadResult. The task and the
 * handler both compare the view's tag with the requested item, so a view rebound to another filter
 * is not given the old filter's thumbnail.
 */
package com.cyranex.android.livewallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.cyranex.android.MyApplication;
import com.cyranex.android.R;
import com.cyranex.android.database.dao.LiveFilter;
import com.cyranex.android.database.dao.LiveFilterManager;
import com.cyranex.android.utils.AllUtils;
import com.cyranex.android.utils.ThreadPoolUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads rounded filter thumbnails off the main thread and caches them by package name. The cache
 * is read and written on the main thread only: in loadImage and in the handler's 1000/1001/1002
 * cases.
 */
public class AsyncImageLoader {

    /**
     * Keys are filter package names. It is built in the constructor with access order, so each get
     * or put moves the entry to the end, and eviction removes the entry left untouched longest.
     */
    private LinkedHashMap<String, Drawable> cache;

    /**
     * Shared by every LoadTask of this loader, so only one thumbnail is checked and decoded at a
     * time across the pool threads.
     */
    private Object lock = new Object();

    /**
     * 50 dp passed through dp2px; the width and height at which a non-bitmap plugin icon is drawn.
     */
    private final int thumbSize;

    private final int thumbCornerRadius;

    // 1000: a loaded drawable is ready, 1001: clear the cache, 1002: load request
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            
            
            super.handleMessage(msg);
            if (msg.what == 1000) {
                LoadResult loadResult = (LoadResult) msg.obj;
                // The tag is read again here because the view may have been rebound to another
                // filter while the task ran or while the message was queued.
                LiveFilter itemTag = (LiveFilter) loadResult.view.getTag();
                // only apply the result if the view still shows the same item
                if (loadResult.drawable != null
                        && loadResult.view != null
                        && itemTag != null
                        && loadResult.item != null
                        && loadResult.item.getPackageName().equals(itemTag.getPackageName())) {
                    // Caching happens only after the match, so a drawable built for a rebound view
                    // is dropped rather than stored. A null drawable from createFilterDrawable is
                    // neither cached nor shown, so a later loadImage call tries again.
                    cache.put(itemTag.getPackageName(), loadResult.drawable);
                    loadResult.view.setImageDrawable(loadResult.drawable);
                }
                
                
            } else if (msg.what == 1001) {
                cache.clear();
                
                
            } else if (msg.what == 1002) {
                LoadResult loadResult = (LoadResult) msg.obj;
                ImageView view = loadResult.view;
                LiveFilter item = loadResult.item;
                // Same path as loadImage, but run on the main thread, with the request carried in
                // a LoadResult.
                Drawable drawable = cache.get(item.getPackageName());
                if (drawable != null) {
                    view.setImageDrawable(drawable);
                } else {
                    ThreadPoolUtil.execute(new LoadTask(view, item));
                }
                
                
                
            }
        }
    };

    public AsyncImageLoader() {
        
        
        // access-ordered cache holding at most 80 drawables
        cache = new LinkedHashMap<String, Drawable>(80, 0.5f, true){
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
                
                
                // With access order, adding an 81st entry evicts the least recently read or
                // written drawable, so the size stays at 80.
                if (size() > 80) {
                    
                    
                    return true;
                }
                
                
                return super.removeEldestEntry(eldest);
            }
        };
        thumbSize = AllUtils.DisplayUtil.dp2px(MyApplication.getApplication(),50);

        thumbCornerRadius = thumbSize;
        
        
    }

    /**
     * Runs on a ThreadPoolUtil thread and builds one thumbnail. It hands the result to the handler
     * instead of touching the view or the cache itself.
     */
    class LoadTask implements Runnable {

        /**
         * Held weakly so a queued task does not keep a discarded view alive. If the view is
         * collected first, run returns without loading.
         */
        private final WeakReference<ImageView> viewRef;

        private LiveFilter item;

        public LoadTask(ImageView view, LiveFilter itemData) {
            
            
            this.viewRef = new WeakReference<ImageView>(view);
            
            
            this.item = itemData;
            
            
        }

        @Override
        public void run() {
            
            
            if (null == item) {
                
                
                return;
            }
            
            
            ImageView view = viewRef.get();
            
            
            if (view == null) {
                
                
                return;
            }
            
            
            // The tag is the filter the view currently shows. Callers must set it to a LiveFilter
            // before loadImage, or the task gives up.
            LiveFilter itemTag = (LiveFilter) view.getTag();
            
            
            synchronized (lock) {
                
                
                // Skips decoding when the view was rebound to a different package before this task
                // got the lock.
                if (view == null || itemTag == null || null == item
                        || !itemTag.getPackageName().equals(item.getPackageName())) {
                    
                    
                    return;
                }
                
                
                // itemTag and item share a package name here, so either one names the same filter.
                RoundedBitmapDrawable drawable = createFilterDrawable(itemTag);
                
                
                Message msg = Message.obtain(handler, 1000);
                
                
                LoadResult result = new LoadResult();
                
                
                result.view = view;
                
                
                result.item = item;
                
                
                msg.obj = result;
                
                
                result.drawable = drawable;
                
                
                // Delivered on the main looper, where case 1000 checks the tag again and then
                // applies the drawable.
                handler.sendMessage(msg);
                
                
            }
            
            
        }

    }

    protected class LoadResult {

        ImageView view;

        LiveFilter item;

        Drawable drawable;

    }

    /**
     * On a miss the view keeps its current drawable until the background result arrives. Two calls
     * for the same uncached package each start their own task.
     */
    public void loadImage(ImageView view, LiveFilter item) {
        
        
        if (null == item || view == null) {
            
            
            return;
        }
        
        
        Drawable drawable = cache.get(item.getPackageName());
        
        
        if (drawable != null) {
            
            
            view.setImageDrawable(drawable);
            
            
        } else {
            
            
            ThreadPoolUtil.execute(new LoadTask(view, item));
            
            
        }
        
        
    }

    /**
     * Only the in-memory cache is cleared, and delFile is not read. Any Throwable from clear is
     * printed and swallowed.
     */
    public void clearCache(boolean delFile) {
        
        
        try {
            
            
            cache.clear();
            
            
        } catch (Throwable th) {
            
            
            th.printStackTrace();
            
            
        }
        
        
    }

    private RoundedBitmapDrawable createFilterDrawable(LiveFilter item) {
        
        
        Bitmap bitmap = null;
        
        
        // The built-in original filter uses a bundled mipmap whatever its download state.
        if ("com.filter.plugins.livefilter.original".equals(item.getPackageName())) {
            
            
            bitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(),
                    R.mipmap.filter_original);
            
        } else if (item.isDownloaded()) {
            
            
            // A downloaded plugin supplies its icon from its zip. If no icon is found, the method
            // returns null and nothing is shown.
            Drawable drawable = PluginFilterLoader.loadFilterIcon(
                    MyApplication.getApplication(),
                    item.getZipPath(), item.getPackageName());
            
            if (drawable == null) {
                
                
                return null;
            }
            
            
            // A plugin icon that is not a bitmap (a vector or shape) is drawn into a thumbnail.
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, thumbSize, thumbSize);
                drawable.draw(new Canvas(bitmap));
            }
            
            
        } else {
            
            
            // Every other filter looks up its icon resource in LiveFilterManager.iconResByPackage.
            bitmap = loadResourceBitmap(item.getPackageName());
            
            
        }
        
        
        // All three branches get the same 5 dp corner radius.
        return createRoundedDrawable(MyApplication.getApplication(), bitmap, 5f);
        
        
    }

    public Bitmap loadResourceBitmap(String filterName) {
        
        
        Bitmap bitmap = null;
        
        
        // The result stays null when the package has no entry in the table.
        Integer mRes = LiveFilterManager.iconResByPackage.get(filterName);
        
        
        if (mRes != null) {
            
            
            bitmap = BitmapFactory.decodeResource(
                    MyApplication.getApplication().getResources(),
                    mRes);
            
            
        }
        
        
        return bitmap;
        
        
    }

    public static RoundedBitmapDrawable createRoundedDrawable(Context context, Bitmap bitmap,
                                                              float cornerRadius) {
        
        
        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(context
                .getResources(), bitmap);
        
        
        // cornerRadius is passed through dp2px before it is applied.
        roundDrawable.setCornerRadius(AllUtils.DisplayUtil.dp2px(context, cornerRadius));
        
        
        roundDrawable.setAntiAlias(true);
        
        
        return roundDrawable;
        
        
    }

}
