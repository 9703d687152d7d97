/*
 * Every static getter reads one shared delegate field at call time, so installing or clearing the
 * delegate through the package-private setDelegate changes the source for all later lookups. Each
 * getter returns either the delegate's answer or the Resources answer, never both.
 */
package bili;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Resource lookups that go through the installed delegate, or through the app Resources when
 * no delegate is set.
 */
public class ResourcesHelper {

  /**
   * One value for the whole process, read again on every lookup.
   */
  private static ThemeResolver delegate;

  /**
   * Without a delegate, each Resources getter throws Resources.NotFoundException when resId does
   * not exist.
   */
  public static boolean getBoolean3(Context context, int resId) {
    // Copied to a local once, so the null check and the call see the same reference even if
    // setDelegate runs between them.
    ThemeResolver delegate = ResourcesHelper.delegate;
    return delegate != null ? delegate.getBoolean2(context, resId) : context.getResources().getBoolean(resId);
  }

  public static int getColor3(Context context, int resId) {
    ThemeResolver delegate = ResourcesHelper.delegate;
    return delegate != null ? delegate.getDimensionPixelSize2(context, resId) : context.getResources().getColor(resId);
  }

  public static float getDimensionPixelOffset2(Context context, int resId) {
    ThemeResolver delegate = ResourcesHelper.delegate;
    return delegate != null ? delegate.getFloat(context, resId) : context.getResources().getDimensionPixelOffset(resId);
  }

  public static int getDimensionPixelSize3(Context context, int resId) {
    ThemeResolver delegate = ResourcesHelper.delegate;
    return delegate != null ? delegate.getColor2(context, resId) : context.getResources().getDimensionPixelSize(resId);
  }

  public static Drawable getDrawable4(Context context, int resId) {
    ThemeResolver delegate = ResourcesHelper.delegate;
    return delegate != null ? delegate.getDrawableOrNull(context, resId) : context.getResources().getDrawable(resId);
  }

  public static Drawable getCompatDrawable(Context context, int resId) {
    ThemeResolver delegate = ResourcesHelper.delegate;
    // Without a delegate, AppCompatResources is used only when compat vector loading from
    // resources is enabled; otherwise the plain Resources.getDrawable is used.
    return delegate != null ? delegate.getDrawable2(context, resId) : (AppCompatDelegate.isCompatVectorFromResourcesEnabled() ? AppCompatResources.getDrawable(context, resId) : context.getResources().getDrawable(resId));
  }

  public static int getInteger2(Context context, int resId) {
    ThemeResolver delegate = ResourcesHelper.delegate;
    return delegate != null ? delegate.getIntValue(context, resId) : context.getResources().getInteger(resId);
  }

  public static String getString2(Context context, int resId) {
    ThemeResolver delegate = ResourcesHelper.delegate;
    return delegate != null ? delegate.getText(context, resId) : context.getResources().getString(resId);
  }

  /**
   * Package-private, so only classes in bili can install or clear the delegate; passing null
   * brings back the Resources fallback.
   */
  static void setDelegate(ThemeResolver customDelegate) {
    delegate = customDelegate;
  }
}
