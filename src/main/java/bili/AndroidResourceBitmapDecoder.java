/*
 * Decodes android.resource URIs into bitmaps in two steps: UriDrawableDecoder turns the URI into a
 * Drawable at the requested size, then DrawableToBitmap renders that drawable at the same size,
 * using the shared BitmapPool.
 */
package bili;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AndroidResourceBitmapDecoder implements ResourceDecoder<Uri, Bitmap> {
    private final UriDrawableDecoder resourceLoader;
    private final BitmapPool bitmapPool;

    public AndroidResourceBitmapDecoder(UriDrawableDecoder resourceLoader, BitmapPool bitmapPool) {
        this.resourceLoader = resourceLoader;
        this.bitmapPool = bitmapPool;
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull Uri source, int width, int height, @NonNull LoadOptions options) {
        Resource<Drawable> resource = resourceLoader.decode(source, width, height, options);
        if (resource == null) {
            // A null drawable result is passed on as null, so the caller sees no resource.
            return null;
        }
        Drawable drawable = resource.get();
        return DrawableToBitmap.convert(bitmapPool, drawable, width, height);
    }

    @Override
    public boolean handles(@NonNull Uri source, @NonNull LoadOptions options) {
        // Only the android.resource scheme is accepted; content or file URIs return false.
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(source.getScheme());
    }
}
