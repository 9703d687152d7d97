/*
 * Subclasses BaseScrollLayout and passes both constructor forms straight to it. It implements
 * LayoutListener with empty callbacks, so visibility, bounds and measure notifications are
 * received and ignored.
 */
package bili;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class TouchRectLayout extends BaseScrollLayout implements LayoutListener {
    public TouchRectLayout(Context context, int orientation) {
        super(context, orientation);
    }

    public TouchRectLayout(Context context, int orientation, int itemId, int spanCount) {
        super(context, orientation, itemId, spanCount);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onViewBounds(View view, Rect bounds) {
    }

    @Override
    public void onMeasured(View view, Rect bounds) {
    }
}
