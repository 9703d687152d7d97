package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Decodes resources from data.
 *
 * @param <T> The type of the data the resource is decoded from.
 * @param <Z> The type of the decoded resource.
 */
public interface ResourceDecoder<T, Z> {

  /**
   * Returns true if this decoder can decode data from the given source, or false if not.
   *
   * @param source The data to decode from.
   */
  boolean handles(@NonNull T source, @NonNull LoadOptions options) throws IOException;

  /**
   * Returns a decoded resource from the given source, or null if nothing could be decoded.
   *
   * @param source The data to decode.
   * @param width The requested width for the loaded resource.
   * @param height The requested height for the loaded resource.
   */
  @Nullable
  Resource2<Z> decode(@NonNull T source, int width, int height, @NonNull LoadOptions options)
      throws IOException;
}
