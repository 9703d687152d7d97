/*
 * A text style whose alignment is always TextAlignment.JUSTIFIED.
 */
package bili;

import com.bluejamesbond.text.style.TextAlignment;

public class JustifiedAlignment extends BaseTextStyle {
    @Override
    public TextAlignment getAlignment() {
        return TextAlignment.JUSTIFIED;
    }
}
