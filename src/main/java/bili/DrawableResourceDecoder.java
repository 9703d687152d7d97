/*
 * Passes a Drawable through as a resource: handles accepts any input, and transcode wraps the same
 * object with DrawableResources.of, ignoring width, height and options.
 */
package bili;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DrawableResourceDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Override
    public boolean handles(@NonNull Drawable drawable, @NonNull LoadOptions options) {
        return true;
    }

    @Override
    @Nullable
    public Resource2<Drawable> transcode(@NonNull Drawable data, int width, int height, @NonNull LoadOptions options) {
        return DrawableResources.of(data);
    }
}
