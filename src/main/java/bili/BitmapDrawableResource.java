package bili;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Wraps a new {@link Resource2} containing a {@link android.graphics.drawable.BitmapDrawable} around
 * an existing Resource containing a {@link Bitmap}.
 */
public final class BitmapDrawableResource implements Resource2<BitmapDrawable>, Initializable {
  private final Resources resources;
  private final Resource2<Bitmap> bitmapResource;

  /**
   * Returns {@code null} if the given resource is null, otherwise returns a new {@link
   * BitmapDrawableResource} wrapping the given resource.
   */
  @Nullable
  public static Resource2<BitmapDrawable> obtain(
      @NonNull Resources resources, @Nullable Resource2<Bitmap> bitmapResource) {
    if (bitmapResource == null) {
      return null;
    }
    return new BitmapDrawableResource(resources, bitmapResource);
  }

  private BitmapDrawableResource(
      @NonNull Resources resources, @NonNull Resource2<Bitmap> bitmapResource) {
    this.resources = Preconditions2.checkNotNull(resources);
    this.bitmapResource = Preconditions2.checkNotNull(bitmapResource);
  }

  @Override
  @NonNull
  public Class<BitmapDrawable> getResourceClass() {
    return BitmapDrawable.class;
  }

  @Override
  @NonNull
  public BitmapDrawable get() {
    // Each call builds a new drawable over the same underlying bitmap.
    return new BitmapDrawable(resources, bitmapResource.get());
  }

  @Override
  public int getSize() {
    // Size and recycling are delegated, so the wrapped resource still owns the bitmap.
    return bitmapResource.getSize();
  }

  @Override
  public void recycle() {
    bitmapResource.recycle();
  }

  @Override
  public void initialize() {
    // Initialization is forwarded only when the wrapped resource is Initializable; otherwise
    // nothing happens.
    if (bitmapResource instanceof Initializable) {
      ((Initializable) bitmapResource).initialize();
    }
  }
}
