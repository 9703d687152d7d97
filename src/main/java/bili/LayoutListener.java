/*
 * Callback interface receiving a view's bounds, its measured bounds, and visibility changes.
 */
package bili;

import android.graphics.Rect;
import android.view.View;

public interface LayoutListener {

  void onViewBounds(View view, Rect bounds);

  void onMeasured(View view, Rect bounds);

  void onVisibilityChanged(boolean visibility);
}
