package bili;

import android.view.WindowInsets;

/**
 * Wraps the platform builder call so that callers need no direct reference to it.
 */
public final class WindowInsetsBuilderHelper {
    /**
     * Returns the builder that the platform call returns, so calls can be chained.
     */
    public static WindowInsets.Builder setVisible(WindowInsets.Builder platformBuilder,
            int type, boolean visible) {
        return platformBuilder.setVisible(type, visible);
    }
}
