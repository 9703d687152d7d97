/*
 * A bitmap transformation that hands every bitmap back unchanged and passes the transition factory
 * to its base class.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

  public class BitmapPassthrough extends BaseTransformation<Bitmap> {

    public BitmapPassthrough(@NonNull TransitionFactory<Drawable> wrapped) {
      super(wrapped);
    }

    /**
     * Returns the same instance, so no new bitmap is allocated.
     */
    @NonNull @Override protected Bitmap transform(@NonNull Bitmap toTransform) {
      return toTransform;
    }
  }
