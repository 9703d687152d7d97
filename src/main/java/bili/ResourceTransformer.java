/*
 * Converts a resource of one type into another and may return null.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResourceTransformer<Z, R> {
  @Nullable
  Resource2<R> transform(@NonNull Resource2<Z> toTransform, @NonNull LoadOptions options);
}
