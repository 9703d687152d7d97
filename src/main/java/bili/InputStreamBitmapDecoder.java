/*
 * Decodes an InputStream into a Bitmap by turning it into an ImageDecoder source through
 * FileToBuffer.fromStream and passing that, with the same size and options, to a
 * SourceBitmapDecoder. It is limited to API 28, where ImageDecoder is available.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;

@RequiresApi(api = 28)
public final class InputStreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final SourceBitmapDecoder decoder = new SourceBitmapDecoder();

    @Override
    @Nullable
    public Resource<Bitmap> decode(@NonNull InputStream inputStream, int width, int height, @NonNull LoadOptions loadOptions) throws IOException {
        return this.decoder.decode(ImageDecoder.createSource(FileToBuffer.fromStream(inputStream)), width, height, loadOptions);
    }

    @Override
    public boolean handles(@NonNull InputStream inputStream, @NonNull LoadOptions loadOptions) throws IOException {
        // Claims every stream without inspecting it.
        return true;
    }
}
