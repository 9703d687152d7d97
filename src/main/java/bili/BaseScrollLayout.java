package bili;

import android.content.Context;
import android.graphics.Paint;
import android.text.style.ImageSpan;

/**
 * A picture drawn in a line of text (a tag in front of a title), with room left after it.
 */
public class BaseScrollLayout extends ImageSpan {
    private int marginEnd;

    public BaseScrollLayout(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    public BaseScrollLayout(Context context, int drawableRes, int verticalAlignment, int marginEnd) {
        super(context, drawableRes, verticalAlignment);
        this.marginEnd = marginEnd;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + marginEnd;
    }
}
