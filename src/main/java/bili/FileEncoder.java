/*
 * Encodes non-null data into a file under the given options and returns a boolean.
 */
package bili;

import androidx.annotation.NonNull;

import java.io.File;

public interface FileEncoder<T> {
  boolean encode(@NonNull T data, @NonNull File file, @NonNull LoadOptions options);
}
