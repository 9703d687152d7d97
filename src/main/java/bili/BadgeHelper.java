package bili;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Draws text badges (a user's tag beside a name) in a BadgeStyle.
 */
public class BadgeHelper {
    private BadgeStyle style;

    /**
     * Keeps the style and, when a view is given, styles it at once.
     */
    public void apply(BadgeStyle style, TextView view) {
        this.style = style;
        if (view != null) {
            show(view, view.getText());
        }
    }

    /**
     * Shows text as a badge in view: cut to the style's maximum length, in its colors, with its
     * icon before the text. Without a style the text is shown plain.
     */
    private void show(TextView view, CharSequence text) {
        if (style == null || text == null) {
            view.setText(text);
            return;
        }
        view.setText(text.length() > style.maxLength ? text.subSequence(0, style.maxLength) : text);
        view.setTextColor(style.textColor);
        if (style.textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
        }
        view.setPadding(style.padding, 0, style.padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(style.cornerRadius);
        background.setStroke(1, style.borderColor);
        background.setColor(style.styleType == 0 ? style.backgroundColor : 0);
        view.setBackground(background);
        if (style.icon != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(view.getResources(), style.icon), null, null, null);
            view.setCompoundDrawablePadding(style.iconPadding);
        } else {
            view.setCompoundDrawables(null, null, null, null);
        }
    }
}
