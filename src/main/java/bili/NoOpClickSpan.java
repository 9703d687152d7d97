/*
 * A ClickableSpan and LayoutListener whose every callback is empty. Clicks and layout or
 * visibility notifications change nothing.
 */
package bili;

import android.graphics.Rect;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoOpClickSpan extends ClickableSpan implements LayoutListener {

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onMeasured(View view, Rect rect) {
    }

    @Override
    public void onVisibilityChanged(boolean z) {
    }

    @Override
    public void onViewBounds(View view, Rect rect) {
    }
}
