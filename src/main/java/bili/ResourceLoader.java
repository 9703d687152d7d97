/*
 * Implements ThemeResolver by resolving resource ids through the given Context's Resources, one
 * lookup per method. Drawables go through AppCompat when compat vector loading is enabled. The
 * plain Resources lookups throw Resources.NotFoundException for an id that does not exist.
 */
package bili;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;

public class ResourceLoader implements ThemeResolver {
  @Override
  public Drawable getDrawable2(Context context, int resId) {
    // When compat vector loading is on, AppCompatResources is used so vector drawables can be
    // inflated on older platforms; otherwise the framework lookup is used directly.
    if (AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
      return AppCompatResources.getDrawable(context, resId);
    }
    return context.getResources().getDrawable(resId);
  }

  @Override
  public int getColor2(Context context, int resId) {
    return context.getResources().getDimensionPixelSize(resId);
  }

  @Override
  public  int getIntValue(Context context,int resId){
      // Returns the integer resource as stored, with no unit conversion.
      return context.getResources().getInteger(resId);
  }

  @Override
  public boolean getBoolean2(Context context,int resId){
      return context.getResources().getBoolean(resId);
  }

  @Override
  public Drawable getDrawableOrNull(Context context, int resId) {
    return context.getResources().getDrawable(resId);
  }

  @Override
  public float getFloat(Context context, int resId) {
    return context.getResources().getDimension(resId);
  }

  @Override
  public int getDimensionPixelSize2(Context context, int resId) {
    return context.getResources().getColor(resId);
  }

  @Override
  public String getText(Context context, int resId) {

    // Plain string lookup with no format arguments.
    return context.getResources().getString(resId);
  }
}
