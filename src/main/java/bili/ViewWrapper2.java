/*
 * Class whose constructor takes a parent view but keeps nothing.
 */
package bili;

import android.view.View;

public class ViewWrapper2 {
   public ViewWrapper2(View parent) {
   }
}
