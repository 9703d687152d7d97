/*
 * Static entry point that passes each view to the one SkinConfig delegate and returns the wrapper
 * or helper it gives back for that view type. setDelegate must run before any for* call. Every
 * forwarder dereferences delegate directly, so it throws NullPointerException while delegate is
 * null.
 */
package bili;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

public class SkinViewHelper {
    /**
     * One delegate for the whole process; each setDelegate call replaces it for every caller.
     */
    private static SkinConfig delegate;

    public static ViewWrapper forView(View view) {
        return delegate.forView(view);
    }

    public static PageChangeListener forCompoundButton(CompoundButton button) {
        return delegate.forCompoundButton(button);
    }

    public static ImageViewWrapper forImageView(ImageView iv) {
        return delegate.forImageView(iv);
    }

    public static AttributeHelper forThemedView(View view) {
        return delegate.forThemedView(view);
    }

    public static AttributeHelper forProgressBar(ProgressBar view) {
        return delegate.forProgressBar(view);
    }

    public static AttributeHelper forSeekBar(SeekBar view) {
        return delegate.forSeekBar(view);
    }

    public static ChatHeaderBase forTextView(TextView view) {
        return delegate.forTextView(view);
    }

    public static void setDelegate(SkinConfig viewHelperDelegate) {
        delegate = viewHelperDelegate;
    }
}
