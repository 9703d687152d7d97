/*
 * Static helper that forwards setInsets to a WindowInsets.Builder and returns that builder so
 * calls can be chained.
 */
package bili;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class InsetsBuilderHelper {
    
    public static WindowInsets.Builder setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        return builder.setInsets(typeMask, insets);
    }
    
}
