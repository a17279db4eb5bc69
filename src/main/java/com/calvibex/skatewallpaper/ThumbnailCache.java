/*
 * Process-wide, lazily created cache of decoded thumbnails, measured in bitmap bytes. getBitmap
 * answers hits at once. On a miss it starts the caller's task with this cache, and the task fills
 * the entry later from a pool thread through put.
 */
package com.calvibex.skatewallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one memory cache of thumbnails, keyed by asset path and sized to an eighth of the
 * app's memory class.
 */
public final class ThumbnailCache {

    private static ThumbnailCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ThumbnailCache(int maxBytes) {
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counting bytes rather than entries makes the capacity a byte budget; the least
                // recently used drawables go once the total exceeds it.
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A 64 MB memory class gives 64 * 1048576 / 8 = 8388608 bytes; the context matters
            // only on the first call.
            instance = new ThumbnailCache(am.getMemoryClass() * 1024 * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the asset at once. Otherwise starts the task, which loads
     * and caches it, and returns null.
     */
    public BitmapDrawable getBitmap(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // Two misses for one path start two tasks that both decode, and the later put wins.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
