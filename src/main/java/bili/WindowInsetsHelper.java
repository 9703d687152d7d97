/*
 * Static pass-through that sets insets ignoring visibility on a WindowInsets builder and returns
 * that builder.
 */
package bili;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class WindowInsetsHelper {
    public static WindowInsets.Builder setInsetsIgnoringVisibility(WindowInsets.Builder builder, int typeMask, Insets insets) {
        return builder.setInsetsIgnoringVisibility(typeMask, insets);
    }
}
