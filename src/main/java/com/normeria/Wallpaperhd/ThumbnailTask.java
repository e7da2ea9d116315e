/*
 * Runs on ThumbnailLoader's pool: decoding and cropping happen on the pool thread, while the cache
 * write and view update are posted to the main looper, so the LruCache and the ImageView are
 * touched only there.
 */
package com.normeria.Wallpaperhd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the square thumbnail of one asset photo off the main thread, then on the main thread
 * caches it and shows it in its view while the view's tag still names that path.
 */
public class ThumbnailTask implements Runnable {
    private final ImageView view;
    private final String path;

    public ThumbnailTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void run() {
        Bitmap photo;
        try (InputStream stream = view.getContext().getAssets().open(path)) {
            photo = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed open ends the task with nothing cached, so the view keeps what it had and
            // the next load of that path tries again.
            return;
        }
        // The layout width must be a fixed pixel size, as it becomes both sides of the centre
        // crop; e.g. 80 gives 80x80.
        int size = view.getLayoutParams().width;
        final BitmapDrawable thumbnail = new BitmapDrawable(view.getResources(), ThumbnailUtils.extractThumbnail(photo, size, size));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ThumbnailLoader.getInstance(view.getContext()).cache.put(path, thumbnail);
                // A recycled view may now carry another path; the thumbnail is still cached for
                // later.
                if (path.equals(view.getTag())) {
                    view.setImageDrawable(thumbnail);
                }
            }
        });
    }
}
