/*
 * Applies a bitmap transformation to GIFs: it runs the wrapped transformation on the GIF's first
 * frame, then gives the GifDrawable both the transformation and that transformed frame. Cache key,
 * equality and hash all come from the wrapped transformation, so two wrappers around equal
 * transformations are interchangeable.
 */
package bili;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.security.MessageDigest;

public class GifDrawableTransformation implements Transformation2<GifDrawable> {
  private final Transformation2<Bitmap> bitmapTransformation;

  public GifDrawableTransformation(Transformation2<Bitmap> wrapped) {
    bitmapTransformation = Preconditions2.checkNotNull(wrapped);
  }

  @Override @NonNull public Resource2<GifDrawable> transform(@NonNull Context context,
      @NonNull Resource2<GifDrawable> resource, int outWidth, int outHeight) {
    GifDrawable drawable = resource.get();
    Resource2<Bitmap> first = new BitmapTransformer(drawable.getFirstFrame(),
        Glide.get(context).getBitmapPool());
    Resource2<Bitmap> transformed = bitmapTransformation.transform(context, first, outWidth, outHeight);
    // A different result means the resource built around the first frame is no longer needed.
    // Recycling it when the same object came back would release the bitmap that is about to be
    // used.
    if (!first.equals(transformed)) {
      first.recycle();
    }

    Bitmap map = transformed.get();
    drawable.setFrameTransformation(bitmapTransformation, map);
    // The input resource is returned as is; the change lives in the drawable's frame
    // transformation.
    return resource;
  }

  @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    bitmapTransformation.updateDiskCacheKey(messageDigest);
  }

  @Override public boolean equals(Object o) {
    if (o instanceof GifDrawableTransformation) {
      GifDrawableTransformation other = (GifDrawableTransformation) o;
      return bitmapTransformation.equals(other.bitmapTransformation);
    }
    return false;
  }

  @Override public int hashCode() {
    return bitmapTransformation.hashCode();
  }
}
