/*
 * Movement method that makes ClickableSpan ranges in a TextView respond to taps, handed out as one
 * lazily created shared instance.
 */
package bili;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementHelper extends BaseMovementMethod {
    private static LinkMovementHelper instance;

    public static LinkMovementHelper getInstance() {
        if (instance == null) {
            synchronized(LinkMovementHelper.class) {
                if (instance == null) {
                    instance = new LinkMovementHelper();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Handles ACTION_UP and ACTION_DOWN only. A down on a link is consumed so that the
        // matching up arrives, and the click fires on up.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point from view coordinates to layout coordinates by removing
            // padding and adding scroll, then maps it to a line and to a character offset within
            // that line.
            int x = (int)event.getX();
            int y = (int)event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            x = layout.getOffsetForHorizontal(line, (float)x);
            // Spans covering that offset. Only the first is clicked when several overlap, and a
            // touch with no span falls through to the base behaviour.
            ClickableSpan[] spans = buffer.getSpans(x, x, ClickableSpan.class);
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(widget);
                }

                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
