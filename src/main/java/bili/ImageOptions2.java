/*
 * Read-only set of image loading options: target size, error and placeholder drawables, sample
 * size, transformations, maximum size and bitmap config.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.List;

public interface ImageOptions2 {

    int getWidth();

    int getHeight();

    Drawable getErrorDrawable();

    Drawable getPlaceholder();

    int getSampleSize();

    RoundRectBuilder getTransformation();

    List<CacheKeyProvider> getTransformations();

    int getMaxSize();

    Bitmap.Config getConfig();

}
