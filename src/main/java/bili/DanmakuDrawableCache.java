/*
 * Returns image drawables per URL and size using two layers of weak references: one bitmap per URL
 * shared by all sizes, and one drawable per URL in each size's bucket. getDrawable checks the
 * bucket first, then wraps a live cached bitmap, and only otherwise downloads the image on
 * TaskExecutor's executor. Each newly made drawable is stored in its bucket and bounded to the
 * scaled height with a matching aspect ratio.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import tv.danmaku.android.log.BLog;

public class DanmakuDrawableCache {
    public interface CacheHost {
    }

    public final CacheHost callback;

    /**
     * Buckets keyed by requested size, guarded by synchronizing on this map because TreeMap itself
     * is not thread-safe. Lookups go through SizeKey.compareTo, so only an exact size finds an
     * existing bucket.
     */
    public final TreeMap<SizeKey, SizeBucket> cacheBySize = new TreeMap<>();

    /**
     * Keyed by URL across all sizes, so a bitmap fetched once can back drawables of any size
     * without a second download.
     */
    public final Map<String, WeakReference<Bitmap>> bitmapCache = new ConcurrentHashMap<>();

    /**
     * Multiplier applied to the final height, read only when a new drawable's bounds are set, not
     * on cache hits.
     */
    public float scale = 1;

    public DanmakuDrawableCache(CacheHost callback) {
        this.callback = callback;
    }

    public Drawable getDrawable(int size, String url) {
        final SizeKey sizeKey = new SizeKey(size);
        SizeBucket sizeBucket;
        synchronized (cacheBySize) {
            sizeBucket = cacheBySize.get(sizeKey);
            if (sizeBucket == null) {
                sizeBucket = new SizeBucket();
                cacheBySize.put(sizeKey, sizeBucket);
            }
        }

        Drawable drawable = null;
        WeakReference<Drawable> drawableRef = sizeBucket.drawables.get(url);
        if (drawableRef != null) {
            drawable = drawableRef.get();
        }

        if (drawable == null) {
            final WeakReference<Bitmap> bitmapWeakReference = bitmapCache.get(url);
            boolean outOfDate;
            Bitmap bitmap = null;
            if (bitmapWeakReference != null) {
                bitmap = bitmapWeakReference.get();
                outOfDate = (bitmap == null || bitmap.isRecycled());

                if (outOfDate) {
                    bitmapCache.remove(url);
                }
            } else {
                outOfDate = true;
            }

            // Blocks the caller for up to one second; on timeout or any failure the exception is
            // logged and drawable stays null, so nothing is cached and null is returned.
            if (outOfDate) {
                final FutureTask<Drawable> task = new FutureTask<>(new Callable<Drawable>() {
                    @Override
                    public Drawable call() throws Exception {
                        return downloadImage(url);
                    }
                });
                TaskExecutor.INSTANCE.executor.execute(task);
                try {
                    drawable = task.get(1, TimeUnit.SECONDS);
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                        if (bitmap != null) {
                            bitmapCache.put(url, new WeakReference<>(bitmap));
                        }
                    }
                } catch (Exception e) {
                    BLog.w("danmakuDrawableCached", "create drawable failed url:" + url, e);
                }
            } else {
                // A new drawable per size wraps the shared bitmap, so setBounds on one size cannot
                // change another size's drawable.
                drawable = new BitmapDrawable(null, bitmap);
            }

            if (drawable != null) {
                drawableRef = new WeakReference<>(drawable);
                sizeBucket.drawables.put(url, drawableRef);
                // Example: size 0 with an 80x40 drawable and scale 1.5 gives height 40, then 60
                // (the compound assignment truncates back to int), and width 60*80/40 = 120.
                size = size != 0 ? size : drawable.getIntrinsicHeight();
                size *= scale;
                int sizeX;
                if (drawable.getIntrinsicHeight() > 0 && drawable.getIntrinsicWidth() > 0) {
                    sizeX = size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                } else {
                    BLog.w("danmakuDrawableCached", "create drawable with error size url:" + url);
                    sizeX = size;
                }
                drawable.setBounds(0, 0, sizeX, size);
            }
        }

        return drawable;
    }

    private Drawable downloadImage(String url) throws IOException {
        BLog.i("DanmakuPlayerDFM", "start download img:" + url);
        try (InputStream in = new URL(url).openStream()) {
            return Drawable.createFromStream(in, url);
        }
    }

    public static class SizeBucket {
        public Map<String, WeakReference<Drawable>> drawables = new ConcurrentHashMap<>();
    }

    public static class SizeKey implements Comparable {
        public int size;

        public SizeKey(int size) {
            this.size = size;
        }

        @Override
        public int compareTo(Object another) {
            return Integer.compare(this.size, ((SizeKey) another).size);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof SizeKey && Math.abs(((SizeKey) obj).size - size) <= 5;
        }
    }
}
