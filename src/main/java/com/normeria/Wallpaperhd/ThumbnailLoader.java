/*
 * Process-wide thumbnail cache plus a two-thread pool: load answers from the LruCache on a hit and
 * on a miss queues the caller's ThumbnailTask, which later puts its result into the cache on the
 * main thread. Eviction drops least-recently used thumbnails once their bitmap bytes pass an
 * eighth of the memory class.
 */
package com.normeria.Wallpaperhd;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the grid's thumbnails in memory and has the missing ones made off the main thread.
 */
public class ThumbnailLoader {
    private static ThumbnailLoader instance;
    /**
     * Package-private so ThumbnailTask can put its results in directly.
     */
    final LruCache<String, BitmapDrawable> cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private ThumbnailLoader(Context context) {
        // An eighth of the memory the device gives the app.
        int memoryClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // E.g. a memory class of 64 MB gives 64*1024*1024/8 = 8388608 bytes, measured by sizeOf in
        // bitmap bytes.
        cache = new LruCache<String, BitmapDrawable>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String path, BitmapDrawable thumbnail) {
                return thumbnail.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later contexts change nothing.
            instance = new ThumbnailLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the path, or null after starting the task that makes it.
     */
    public BitmapDrawable load(String path, ThumbnailTask task) {
        BitmapDrawable thumbnail = cache.get(path);
        if (thumbnail == null) {
            // Each miss queues another task, even for a path already being made.
            executor.execute(task);
        }
        return thumbnail;
    }
}
