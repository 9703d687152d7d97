/*
 * Shared image load option sets: a light-gray placeholder, that placeholder with RGB_565 bitmaps,
 * no animation, and a lazily created default.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class ImageOptions {
    private static ImageLoadOptions cachedOptions;

    public static ImageLoadOptions placeholderOptions = new ImageLoadOptions()
            .placeholder(new ColorDrawable(Color.LTGRAY));

    public static ImageLoadOptions rgb565Options = new ImageLoadOptions()
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .placeholder(new ColorDrawable(Color.LTGRAY));

    public static ImageLoadOptions noAnimationOptions = new ImageLoadOptions().animate(false);

    /**
     * Builds the default set on the first call and returns that same object on later calls.
     */
    public static ImageLoadOptions getDefaultOptions() {
        if (cachedOptions == null)
            cachedOptions = new ImageLoadOptions();
        return cachedOptions;
    }
}
