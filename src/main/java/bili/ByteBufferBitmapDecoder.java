/*
 * Decodes a ByteBuffer into a Bitmap resource. The buffer is wrapped as an InputStream and passed,
 * with the requested width, height and options, to a Glide Downsampler. The downsampler also
 * decides which buffers this decoder handles.
 */
package bili;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    private final com.bumptech.glide.load.resource.bitmap.Downsampler downsampler;

    public ByteBufferBitmapDecoder(com.bumptech.glide.load.resource.bitmap.Downsampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public Resource2<Bitmap> decode(@NonNull ByteBuffer source, int width, int height, @NonNull LoadOptions options)
            throws IOException {
        // The stream is built over the buffer so the stream-based downsampler can read it.
        InputStream is = FileToBuffer.toInputStream(source);
        return downsampler.decode(is, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull LoadOptions options) {
        return downsampler.handles(source);
    }
}
