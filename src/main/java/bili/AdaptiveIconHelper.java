/*
 * Wraps a bitmap as an adaptive-bitmap Icon using the platform's Icon.createWithAdaptiveBitmap
 * factory.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public final class AdaptiveIconHelper {
    public static Icon toAdaptiveIcon(Bitmap bitmap) {
        return Icon.createWithAdaptiveBitmap(bitmap);
    }
}
