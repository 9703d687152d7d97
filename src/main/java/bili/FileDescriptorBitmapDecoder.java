/*
 * Adapts ParcelFileDescriptor sources to the ResourceDecoder interface by forwarding both calls to
 * the wrapped decoder object; it requires API level 21 or later.
 */
package bili;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;

@RequiresApi(21)
public final class FileDescriptorBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
    private final com.bumptech.glide.load.resource.bitmap.a_2 bitmapDecoder;

    public FileDescriptorBitmapDecoder(com.bumptech.glide.load.resource.bitmap.a_2 bitmapDecoder) {
        this.bitmapDecoder = bitmapDecoder;
    }

    @Override
    @Nullable
    public Resource2<Bitmap> decode(@NonNull ParcelFileDescriptor source, int width, int height, @NonNull LoadOptions options) throws IOException {
        // Source, target size and options are passed through unchanged; the null or non-null
        // result comes straight from the wrapped decoder.
        return this.bitmapDecoder.d(source, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ParcelFileDescriptor source, @NonNull LoadOptions options) {
        // Only the source is passed on; the load options play no part in this check.
        return this.bitmapDecoder.o(source);
    }
}
