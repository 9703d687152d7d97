/*
 * Returns the status bar height in pixels and caches it in a static field. The height is read
 * once, by reflection, from the framework's internal dimension resources.
 */
package bili;

import android.content.Context;

public class StatusBarUtil2 {
  private static float statusBarHeight;

  public static float getStatusBarHeight(Context context) {
    // A cached value at or below 0.1 counts as unset, so a failed read that returned 0 is tried
    // again on the next call.
    if (statusBarHeight <= 0.1F)
      statusBarHeight = readStatusBarHeight(context);
    return statusBarHeight;
  }

  // Reads the hidden framework dimension "status_bar_height" through reflection.
  private static int readStatusBarHeight(Context context) {
    try {
      Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
      Object dimen = dimenClass.newInstance();
      // The static field's value is the resource id. It is turned into an int through its string
      // form before the height is looked up.
      int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
      return context.getResources().getDimensionPixelSize(resourceId);
    } catch (Exception e) {
      e.printStackTrace();
      // Any reflection or lookup failure is printed and reported as 0 pixels.
      return 0;
    }
  }
}
