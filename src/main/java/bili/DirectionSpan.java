/*
 * Carries a text direction on a span: isRightToLeft reports the Direction's reverse flag, while
 * updateDrawState leaves the paint untouched, so the span itself changes no drawing.
 */
package bili;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.bluejamesbond.text.style.Direction;

public class DirectionSpan extends CharacterStyle {
    private final Direction direction;

    public DirectionSpan(Direction direction) {
        this.direction = direction;
    }

    /**
     * Returns true if this run should be rendered right-to-left.
     */
    public boolean isRightToLeft() {
        return direction.isReverse();
    }

    @Override public void updateDrawState(TextPaint ds) { }
}
