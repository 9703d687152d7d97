package bili;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The content of a FloatWindow; handed to its OnHideListener when the window hides.
 */
public class FloatView extends FrameLayout {
    public FloatView(Context context) {
        super(context);
    }
}
