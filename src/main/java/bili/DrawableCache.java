package bili;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Drawables already loaded for an image url, shared by the spans that show them. Entries are held
 * softly, so memory pressure may drop them and the span loads the url again.
 */
public class DrawableCache {
    private static volatile DrawableCache sInstance;

    private final Map<String, SoftReference<Drawable>> drawables = new HashMap<>();

    public static DrawableCache getInstance() {
        if (sInstance == null) {
            synchronized (DrawableCache.class) {
                if (sInstance == null) {
                    sInstance = new DrawableCache();
                }
            }
        }
        return sInstance;
    }

    public synchronized Drawable get(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        SoftReference<Drawable> reference = drawables.get(url);
        Drawable drawable = reference != null ? reference.get() : null;
        if (reference != null && drawable == null) {
            drawables.remove(url);
        }
        return drawable;
    }

    public synchronized void put(String url, Drawable drawable) {
        if (TextUtils.isEmpty(url) || drawable == null) {
            return;
        }
        drawables.put(url, new SoftReference<>(drawable));
    }
}
