/*
 * Returns every resource unchanged and adds nothing to the disk cache key. A single shared
 * instance is cast to any type parameter; this works because it holds no state of type T.
 */
package bili;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public final class NoOpTransformation<T> implements Transformation2<T> {

  private static final Transformation2<?> INSTANCE = new NoOpTransformation<>();

  private NoOpTransformation() {}

  @NonNull
  public static <T> NoOpTransformation<T> getInstance() {
    return (NoOpTransformation<T>) INSTANCE;
  }

  @NonNull
  @Override
  public Resource2<T> transform(
      @NonNull Context context,
      @NonNull Resource2<T> resource,
      int outWidth,
      int outHeight) {
    return resource;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }
}
