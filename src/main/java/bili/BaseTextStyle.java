package bili;

import com.bluejamesbond.text.style.TextAlignment;

/**
 * A span that tells the justified text view how to align the paragraph it covers.
 */
public abstract class BaseTextStyle {
    public abstract TextAlignment getAlignment();
}
